/*
 * Holds the per-instance ticker factor (starting at 0) and prescaler (default 1) on top of the
 * base module model; the ticker getter returns decimal text, while its setter takes an int.
 */
package timer_v2;

import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

public class TimerV2DefaultConfigurationModel extends DefaultModuleModel {

    public TimerV2DefaultConfigurationModel(String modeName, String instanceNumber) {
        super(modeName, instanceNumber);
        
      
        tickerFactor = 0;
    }
    public int tickerFactor;
    
    public int prescaler = 1;

    public String getTickerFactor() {
        return Integer.toString(tickerFactor);
    }

    public void setTickerFactor(int factor) {
        tickerFactor = factor;
    }

    public int getPrescaler() {
        return prescaler;
    }

    public void setPrescaler(int value) {
        prescaler = value;
    }

}
