/*
 * Backs one timer's configuration page. It keeps a list of initializers, which are named sets of
 * register options, and turns user edits and clock changes into prescaler, postscaler and
 * period-register options plus display strings for period, ticker and frequency. enableMode
 * creates the viewer and registers this object as its listener; viewerChanged then routes events
 * to viewerAction or viewerSetting, pcgSettingChanged recomputes every initializer when the clock
 * changes, and getSaveConfiguration and reloadConfiguration save and rebuild the state. Most
 * calculations read the model's selected initializer, so the selection must be set before
 * computing. All periods come from (prescaler × postscaler × (PR + 1)) / (system clock / 4).
 */
package timer_v2;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;

/**
 * Mode object that is both the viewer's listener and a module-event listener; viewer stays null
 * until enableMode runs, and most event handlers use it without a null check.
 */
public class TimerV2DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {

    private TimerV2DefaultViewer viewer;
    private TimerV2DefaultConfigurationModel model;
    /**
     * Set when code generation succeeds; the next real edit clears it and puts the mode back on
     * the generate list.
     */
    private boolean codeGenerated;
    public static final String TIMER_PRESCALER      = "CKPS";
    public static final String TIMER_POSTSCALER     = "OUTPS";
    public static final String TIMER_ON             = "ON";
    public static final int MAX_RELOAD_VALUE        = 255;
    public static final int MIN_RELOAD_VALUE        = 0;
    public static final String RELOAD_CHANGED       = "reloadChanged";
    public static final String PERIOD_CHANGED       = "periodChanged";
    public static final String TICKER_CHANGED       = "tickerChanged";
    /**
     * Alias of the counter register, always reset to 0x0 for new initializers;
     * TIMER_RELOAD_VALUE_PR is the period register that actually holds the reload value.
     */
    public static final String TIMER_RELOAD_VALUE = "TMR";
    public static final String TIMER_RELOAD_VALUE_PR = "PR";
    public static final String TIMER_PERIOD_VALUE = "period";
    public static final String TIMER_TICKER_VALUE = "ticker";
    public static final String TIMER_INTERRUPT_ENABLE = "TMRIE";
    public static final String TIMER_INTERRUPT_FLAG = "TMRIF";
    /**
     * Set true after a period typed by the user was turned into a PR value, and cleared again on
     * reload or ticker changes.
     */
    public boolean periodChanged = false;
    public static final String PR_CHANGED       = "prchanged";
    public static final String PRESCALER_CHANGED    = "prescalerchanged";
    public static final String POSTSCALER_CHANGED   = "postscalerchanged";
    public static final String FREQUENCY_CHANGED    = "frequencychanged";
    public static final String MIN_PERIOD           = "minPeriodChanged";
    public static final String MAX_PERIOD           = "maxPeriodChanged";
    public static final String INTERRUPT_NAME       = "TMRI";
    public static final String INTERRUPT_DISPLAY    = "Timer Overflow Interrupt";
    /**
     * Last frequency string computed by computeTimerFrequencyDiv2 and sent with FREQUENCY_CHANGED.
     */
    public String timerFrequency;
    public static final String TIMER_START = "timerstart";
    
    /**
     * Builds the configuration model; no initializer exists until enableMode or
     * reloadConfiguration adds one.
     */
    public TimerV2DefaultMode(Module moduleBase) {
        super(moduleBase, "Timer Mode");
        // The module name with its letters removed is passed as the model's second argument;
        // getInstanceNumber is later compared with "2" to decide whether frequency events fire.
        this.model = new TimerV2DefaultConfigurationModel("Timer", this.getModuleName().replaceAll("[aA-zZ]", ""));
    }

    @Override
    public String pinAllocated(Pin pin) {
        return null;
    }

    @Override
    public void pinDeallocated(Pin pin) {

    }

    /**
     * Creates an initializer covering every register of the module, appends it, selects it and
     * fills defaults: 1:1 scalers, counter 0x0, PR 255, the matching period, min and max periods,
     * and timer start enabled. Returns the new initializer so callers can overwrite the defaults.
     */
    private Initializer addNewInitializer(String name) {
        Initializer init = new Initializer(name);
        ModuleData moduleData = super.getModuleData();
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();
        while (registersIterator.hasNext()) {
            init.add(registersIterator.next().getRegisterInterface());
        }

        // Selecting the new entry matters: computeTimerPeriod with -1 and computeTickerPeriod read
        // PR from the selected initializer, not from their argument.
        this.model.addInitializer(init);
        this.model.setSelectedInitializer(this.model.getInitializers().size() - 1);

        //set default settings for initializer
        init.setOptionByAlias("TCKPS", "1:1");
        init.setOptionByAlias("TOUTPS", "1:1");
        // The reload is passed in explicitly, so this runs before the PR alias is set. With a 4
        // MHz clock: (1 × 1 / 1,000,000) × 256 = 0.000256 s, shown as "256.0 us".
        String computeTimerPeriod = computeTimerPeriod(init, this.MAX_RELOAD_VALUE);
        init.setOptionByAlias(this.TIMER_RELOAD_VALUE, "0x0");
        // The default PR is the maximum 255, so a new timer starts at its longest period for 1:1
        // scaling.
        init.setOptionByAlias(this.TIMER_RELOAD_VALUE_PR, Integer.toString(this.MAX_RELOAD_VALUE));
        this.fireModuleEvent(this.PR_CHANGED, Integer.toString(this.MAX_RELOAD_VALUE), null);
        //set default setting period
        init.setAdditionalSetting(this.TIMER_PERIOD_VALUE, computeTimerPeriod);
        //set default setting timer start
        init.setAdditionalSetting(this.TIMER_START, "enabled");
        //set default setting minimum timer period
        String minTimerPeriod = computeTimerPeriod(init, this.MIN_RELOAD_VALUE);
        //set display setting
        init.setAdditionalSetting(this.MIN_PERIOD, minTimerPeriod);
        //set default setting maximum timer period
        String maxTimerPeriod = computeTimerPeriod(init, this.MAX_RELOAD_VALUE);
        //set display setting
        init.setAdditionalSetting(this.MAX_PERIOD, maxTimerPeriod);

        //set initial frequency
        this.timerFrequency = this.computeTimerFrequencyDiv2(1, 1, this.MAX_RELOAD_VALUE);
        // Defaults give 1:1, 1:1 and PR 255; at 4 MHz that is 1,000,000 / (2 × 256) = 1953.125 Hz,
        // sent as "1.953 kHz".
        this.fireModuleEvent(this.FREQUENCY_CHANGED, this.timerFrequency, null);
        this.fireModuleEvent(this.PRESCALER_CHANGED, "1:1", null);
        return init;
    }

    /**
     * Pushes the selected initializer's index, scalers, PR, period, min and max periods and start
     * setting to the viewer; requires enableMode to have created the viewer.
     */
    private void displayCurrentInitializerSettings() {
        int selectedInitializerIndex = this.model.getSelectedInitializerIndex();
        Initializer initializer = this.model.getSelectedInitializer();
        this.viewer.displayCurrentInitializerSettings(selectedInitializerIndex,
                                                        initializer.getOptionByAlias("TCKPS"),
                                                        initializer.getOptionByAlias("TOUTPS"),
                                                        initializer.getOptionByAlias(this.TIMER_RELOAD_VALUE_PR),
                                                        initializer.getAdditionalSettingOption(TIMER_PERIOD_VALUE),
                                                        initializer.getAdditionalSettingOption(this.MIN_PERIOD),
                                                        initializer.getAdditionalSettingOption(this.MAX_PERIOD),
                                                        initializer.getAdditionalSettingOption(TIMER_START));
    }

    @Override
    public ModeContainer getViewer() {
        return this.viewer;
    }

    //create the viewer and show the selected initializer settings
    public void enableMode() {
        // Guarantees at least one initializer, selects the first one, builds the viewer from it
        // and refreshes every derived value against the current clock before showing it.
        ModuleData data = super.getModuleData();
        if (this.model.getInitializers().isEmpty()) {

            this.addNewInitializer("InitializerDefault");
        }

        // Index 0 is always selected here, whatever was selected before the mode was disabled;
        // setSelectedInitializer also returns that initializer.
        Initializer initializer = this.model.setSelectedInitializer(0);

        String prescaler = "TCKPS";
        String postscaler = "TOUTPS";
        this.viewer = new TimerV2DefaultViewer(this.model.getInitializers(),
                                                data.getSettingByAlias(prescaler),
                                                data.getSettingByAlias(postscaler),
                                                this.model.getUseInterrupt(),
                                                initializer.getOptionByAlias(this.TIMER_RELOAD_VALUE_PR),
                                                initializer.getAdditionalSettingOption(this.TIMER_PERIOD_VALUE));

        // PR is stored as decimal text such as "255"; parseInt throws if it holds anything else.
        int reload = Integer.parseInt(initializer.getOptionByAlias(this.TIMER_RELOAD_VALUE_PR));
        this.viewer.setReloadValue(initializer.getOptionByAlias(TIMER_RELOAD_VALUE_PR));
        this.fireModuleEvent(this.PRESCALER_CHANGED, initializer.getOptionByAlias(prescaler), null);
        //timer Period configuration
        String computeTimerPeriod = computeTimerPeriod(initializer, reload);
        initializer.setAdditionalSetting(this.TIMER_PERIOD_VALUE, computeTimerPeriod);
        this.viewer.setTimerPeriod(computeTimerPeriod);

        //min required period configuration
        String minTimerPeriod = computeTimerPeriod(initializer, this.MIN_RELOAD_VALUE);
        initializer.setAdditionalSetting(this.MIN_PERIOD, minTimerPeriod);
        this.viewer.setMinTimerPeriod(minTimerPeriod);

        //max required period configuration
        String maxTimerPeriod = computeTimerPeriod(initializer, this.MAX_RELOAD_VALUE);
        initializer.setAdditionalSetting(this.MAX_PERIOD, maxTimerPeriod);
        this.viewer.setMaxTimerPeriod(maxTimerPeriod);

        //timer Frequency for ticker (interrupt)
        this.viewer.lastPeriod = Double.toString(this.checkNewTimerPeriod(computeTimerPeriod));
        this.viewer.lastReloadValue = reload;
        // The ticker period is shown only when the interrupt is used and a ticker factor was
        // saved; an empty factor would make parseInt throw.
        if (this.model.getUseInterrupt()) {
            if (!this.model.getTickerFactor().isEmpty()) {
                this.viewer.setTickerFactor(this.model.getTickerFactor());
                String callback = this.computeTickerPeriod(initializer, Integer.parseInt(this.model.getTickerFactor()));
                this.viewer.setTickerPeriod(callback);
            }
        }
        // Options look like "1:8"; removing "1:" leaves the divider, so "1:8" becomes 8.
        this.timerFrequency = this.computeTimerFrequencyDiv2(Integer.parseInt(initializer.getOptionByAlias(prescaler).replaceAll("1:", "")),
                                                               Integer.parseInt(initializer.getOptionByAlias(postscaler).replaceAll("1:", "")), reload);
        this.fireModuleEvent(this.FREQUENCY_CHANGED, this.timerFrequency, null);

        //Module name for viewer
        this.viewer.setName(getModuleName());
        //add this as viewer listener
        this.viewer.addViewerListener(this);
        // Registered as listener before the final display, so events raised by the viewer from now
        // on reach this mode.
        displayCurrentInitializerSettings();
    }

    /**
     * Hooks the mode into clock-change notifications and marks it for code generation as soon as
     * it is added.
     */
    @Override
    public void additionalActions() {
        //add this class as PCGListener (will recieve PCG settings changed events)
        PCGManager manager = PCGManager.getManager();
        manager.addPCGListener(this);
        //add to generate list (to generate code)
        this.addToGenerateList();
        //needs focus (to make tabs focused -> focus is not given to secondary tabs)
        this.needsFocus();
    }

    /**
     * Interrupts are removed before model.cleanUp because getUseInterrupt reads the model. The
     * viewer is unhooked and nulled, so it must be rebuilt by enableMode before the mode is used
     * again.
     */
    @Override
    public void cleanUp() {
        //remove all internal stuff
        if (this.model != null) {
            //remove interrupts
            if (this.model.getUseInterrupt()) {
                removeAllInterrupts();
            }
            //clean up model
            this.model.cleanUp();
        }
        //remove this class from viewer listener
        if (this.viewer != null) {
            this.viewer.removeViewerListener(this);
            this.viewer.cleanUp();
            this.viewer = null;
        }
        //remove this class from PCGlisteners
        PCGManager.getManager().removePCGListener(this);

    }

    /**
     * Saves the initializers plus two extra keys, the interrupt flag as "true" or "false" and the
     * ticker factor; reloadConfiguration reads the same two keys back.
     */
    @Override
    public SaveConfigurationData getSaveConfiguration() {
        SaveConfigurationData retVal = new SaveConfigurationData(this.model.getInitializers());

        retVal.addSetting(INTERRUPT_NAME, Boolean.toString(this.model.usesInterrupt(INTERRUPT_NAME)));
        retVal.addSetting(TIMER_TICKER_VALUE, this.model.getTickerFactor());
        return retVal;
    }

    @Override
    public String getConfigurationDescription() {
        return getModeName();
    }

    @Override
    //When code generation successful remove it from generation list
    public void codeGenerationSuccessful() {
        this.removeFromGenerateList();
        this.codeGenerated = true;
    }

    @Override
    public void codeGenerationFailed() {

    }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return this.model;
    }

    /**
     * Rebuilds state from saved data: each saved initializer is appended with defaults and then
     * overwritten by its saved options and additional settings. It then restores the interrupt and
     * ticker and claims each saved pin. Returns null.
     */
    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        //check initializers
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            // A missing or empty saved name falls back to "InitializeNew"; duplicates are not
            // renamed here.
            String initName = next.getName();
            //get clean name
            initName = initName == null || initName.isEmpty() ? "InitializeNew" : initName;
            //add new initializer with proper name and comment
            Initializer init = this.addNewInitializer(initName);
            // addNewInitializer already filled defaults, so every saved option below overrides a
            // default and unsaved ones keep it.
            init.setComment(next.getComment());
            //set settings
            Iterator<String> settings = next.getSettings();
            while (settings.hasNext()) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
                // Matching is by substring, so any setting name containing "CKPS" fires a
                // prescaler event and any containing "PR" fires a PR event, passing the raw option
                // value.
                if (settingName.contains(TIMER_PRESCALER)) {
                    this.fireModuleEvent(this.PRESCALER_CHANGED, init.getOption(settingName), null);
                } else if (settingName.contains(this.TIMER_RELOAD_VALUE_PR)) {
                    this.fireModuleEvent(this.PR_CHANGED, init.getOption(settingName), null);
                }
            }
            //Set additional setting
            Iterator<String> additionalSettings = next.getAdditionalSettings();
            // Saved additional settings such as period, min and max are copied as text without
            // recalculation against the current clock.
            while(additionalSettings.hasNext()){
                String settingName = additionalSettings.next();
                String settingValue = next.getAdditionalSetting(settingName);
                init.setAdditionalSetting(settingName, settingValue);
            }
        }
        //check other settings
        String otherSettingOption = data.getOtherSettingOption(INTERRUPT_NAME);
        String ticker = data.getOtherSettingOption(TIMER_TICKER_VALUE);
        // An absent or empty ticker value counts as 0.
        int tickerFactor = 0;
        if(ticker != null && !ticker.isEmpty())
            tickerFactor = Integer.parseInt(ticker);
        
        // The ticker factor survives only when the saved interrupt flag is exactly "true";
        // otherwise it is forced to 0.
        if (otherSettingOption != null && otherSettingOption.equals("true")) {
            
            this.addToIntSrcList(this.INTERRUPT_NAME,this.INTERRUPT_DISPLAY, null);
        }
        else
            tickerFactor = 0;
        
        this.model.setTickerFactor(tickerFactor);
        //check pins
        Iterator<ReloadModuleData.ReloadedPin> resources = data.getReloadedPinsIterator();
        while (resources.hasNext()) {
            // Each saved pin is requested again for this module and configured as a non-digital
            // input with a false starting value and weak pull-up off where present.
            ReloadModuleData.Resource reloadedPin = resources.next();
            //get pin for resource
            Pin pin = PCGManager.getManager().requestPin(reloadedPin.getName(), this.moduleBase);
            //setup pin
            pin.setDigital(false);
            pin.setDirection(Pin.INPUT);
            pin.setStartingValue(false);
            if (pin.hasWpu()) {
                pin.enableWpu(false);
            }

        }
        return null;
    }

    @Override
    public String getCTemplate() {
        return "/timer_v2/templates/template_c.c";
    }

    @Override
    public String getHTemplate() {
        return "/timer_v2/templates/template_h.h";
    }

    /**
     * Only "clockChanged" is handled: each initializer's period, min and max are recomputed at the
     * new clock, then the original selection is restored and code is marked for regeneration.
     */
    @Override
    public void pcgSettingChanged(PCGEvent evt) {
        if (evt.getEventType().equals("clockChanged")) {
            List<Initializer> initializers = this.model.getInitializers();
            int selected = this.model.getSelectedInitializerIndex();
            //change all initializers
            for (int i = 0; i < initializers.size(); i++) {
                Initializer init = initializers.get(i);
                // Shown initializer i is the selected one, so the page's events reach it alone.
                this.model.setSelectedInitializer(i);
                // The initializer's own PR is kept; only the time values derived from it change
                // with the clock.
                int reload = Integer.parseInt(init.getOptionByAlias(this.TIMER_RELOAD_VALUE_PR));

                //recompute timer period
                String computeTimerPeriod = computeTimerPeriod(init, reload);
                //save data
                init.setAdditionalSetting(this.TIMER_PERIOD_VALUE, computeTimerPeriod);

                //min timer period
                String minTimerPeriod = computeTimerPeriod(init, this.MIN_RELOAD_VALUE);
                init.setAdditionalSetting(this.MIN_PERIOD, minTimerPeriod);
                //set to viewer
                this.viewer.setMinTimerPeriod(minTimerPeriod);

                //max timer period
                String maxTimerPeriod = computeTimerPeriod(init, this.MAX_RELOAD_VALUE);
                init.setAdditionalSetting(this.MAX_PERIOD, maxTimerPeriod);
                //set to viewer
                this.viewer.setMaxTimerPeriod(maxTimerPeriod);

                //get needed settings from initializer
                String prescaler = init.getOptionByAlias("TCKPS");
                String postscaler = init.getOptionByAlias("TOUTPS");
                // PR is resent unchanged so listeners see each initializer's value after the clock
                // change.
                this.fireModuleEvent(this.PR_CHANGED, Integer.toString(reload), null);
                this.viewer.displayCurrentInitializerSettings(i,  prescaler,
                                                                postscaler,
                                                                Integer.toString(reload),
                                                                init.getAdditionalSettingOption(this.TIMER_PERIOD_VALUE),
                                                                minTimerPeriod, maxTimerPeriod, init.getAdditionalSettingOption(this.TIMER_START));
                // Frequency events are sent only for instance number "2", as in the other
                // handlers.
                if (this.model.getInstanceNumber().equals("2")) {
                    String freq = this.computeTimerFrequencyDiv2(Integer.parseInt(prescaler.replaceAll("1:", "")),
                                                                Integer.parseInt(postscaler.replaceAll("1:", "")), reload);
                    this.fireModuleEvent(this.FREQUENCY_CHANGED, freq, null);
                }
            }
            // Restoring the saved index afterwards matters because the loop left the last
            // initializer selected.
            this.model.setSelectedInitializer(selected);
            this.displayCurrentInitializerSettings();
            //code update - add again to generation list
            this.addToGenerateList();
            this.needsFocus();
        }
    }

    /**
     * Actions go to viewerAction; interrupt toggles are handled here and other settings go to
     * viewerSetting. Any event except a plain initializer selection clears codeGenerated and
     * requeues generation.
     */
    @Override
    public void viewerChanged(ViewerEvent ve) {
        //check what is changes 
        String property = ve.getProperty().toString();
        String type = ve.getType();
        if (type.equals("action")) {
            //for actions (add, remove initializer)
            this.viewerAction(ve);

        } else if (type.equals("setting")) {
            //for any setting
            if (property.equals(TimerV2DefaultViewer.INTERRUPT_CHANGED)) {
                //interrupt on off
                if (ve.getValue().equals("enabled")) {
                    this.addToIntSrcList(INTERRUPT_NAME, INTERRUPT_DISPLAY, null);

                } else {
                    this.removeFromIntSrcList(INTERRUPT_NAME);
                }

            } else {
                this.viewerSetting(ve);

            }
        }
        // Choosing another initializer does not change the settings, so it is the one event that
        // leaves a finished generation in place.
        if (this.codeGenerated && !property.equals("initializerChanged")) {
            this.codeGenerated = false;
            this.addToGenerateList();

        }
    }

    //method for action settings
    private void viewerAction(ViewerEvent ve) {
        //check for name of the action
        String property = ve.getProperty().toString();
        //new, remove initializaer, new initializer selected
        if (property.equals("addInitializer")) {
            //add and select new initializer
            this.addNewInitializer(Initializer.getInitializerUniqueName("InitializerNew", this.model.getInitializers()));
            // addNewInitializer already picked a unique name and selected the last entry; the
            // index is set again and the new defaults are shown.
            int selectedInitializer = this.model.getInitializers().size() - 1;
            this.model.setSelectedInitializer(selectedInitializer);
            //show current initializer settings to viewer
            this.displayCurrentInitializerSettings();
            //Default period of timer with initializer
            if (this.model.getUseInterrupt()) {
                String computeTickerPeriod = this.computeTickerPeriod(this.model.getSelectedInitializer(), this.model.tickerFactor);
                this.viewer.setTickerPeriod(computeTickerPeriod);
            }

        } else if (property.equals("removeInit")) {
            // The viewer then shows whichever initializer the model selects after the removal.
            this.model.removeSelectedInitializer();
            this.displayCurrentInitializerSettings();

        } else if (property.equals("initializerChanged")) {
            //get selected initializer and set it to viewer
            int selectedInitializerIndex = (Integer) ve.getValue();
            // The ticker factor is shared by the model while the ticker period depends on each
            // initializer's PR and scalers, so it is recomputed for the newly selected one.
            this.model.setSelectedInitializer(selectedInitializerIndex);
            this.displayCurrentInitializerSettings();
            if (this.model.getUseInterrupt()) {
                //set ticker factor and recompute ticker period
                Integer factor = Integer.parseInt(this.model.getTickerFactor());
                this.model.setTickerFactor(factor);
                this.model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE, factor.toString());
                String computeTickerPeriod = this.computeTickerPeriod(this.model.getSelectedInitializer(), factor);
                this.viewer.setTickerPeriod(computeTickerPeriod);
            }

        } else if (property.equals("initializerNameChanged")) {
            //change selected initializer name
            this.model.setSelectedInitializerName(ve.getValue().toString());

        } else if (property.equals("initializerComment")) {
            //change selected initializer comment
            this.model.setSelectedInitializerComment(ve.getValue().toString());

        } else if (property.equals(this.RELOAD_CHANGED)) {
            //timer reload value is changed
            String newVal = (String) ve.getValue();
            //get final reload value
            int reload = Integer.parseInt(newVal);
            //change selected initializer
            this.model.getSelectedInitializer().setOptionByAlias(this.TIMER_RELOAD_VALUE_PR, newVal);
             //get timer period for reload value
            String computeTimerPeriod = computeTimerPeriod(this.model.getSelectedInitializer(), reload);
            //set new period to viewer
            this.viewer.setTimerPeriod(computeTimerPeriod);
            // A directly edited PR resets periodChanged, since the period now follows the PR
            // rather than user input.
            this.periodChanged = false;
            //timer Frequency for PR2
            String instanceNumber = this.model.getInstanceNumber();
            // Frequency uses the new PR with the selected initializer's scalers; at 4 MHz, 1:1 and
            // PR 99 gives 1,000,000 / (2 × 100) = "5.0 kHz".
            if (instanceNumber.equals("2")) {
                int prescaler = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias("TCKPS").replaceAll("1:", ""));
                int postscaler = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias("TOUTPS").replaceAll("1:", ""));
                String frequency = this.computeTimerFrequencyDiv2(prescaler, postscaler, reload);
                this.fireModuleEvent(this.FREQUENCY_CHANGED, frequency, null);
            }
            //recalculate ticker period if interrupt
            if (this.viewer.getInterruptState()) {
                // The ticker period is redone because it multiplies the new PR + 1 by the factor.
                Integer factor = Integer.parseInt(this.model.getTickerFactor());
                this.model.setTickerFactor(factor);
                this.model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE, factor.toString());
                String computeTickerPeriod = this.computeTickerPeriod(this.model.getSelectedInitializer(), factor);
                this.viewer.setTickerPeriod(computeTickerPeriod);
            }
           
            //event for period register
            this.fireModuleEvent(this.PR_CHANGED, Integer.toString(reload), null);
            //set new value/option to selected initializer
            this.model.getSelectedInitializer().setAdditionalSetting(this.TIMER_PERIOD_VALUE, computeTimerPeriod);

        } else if (property.equals(this.PERIOD_CHANGED)) {
            //timer period is changed
            String oldVal = this.viewer.lastPeriod.replaceAll(" ", "");
            String newVal = ((String) ve.getValue()).replaceAll(" ", "");
            if (!newVal.equals(oldVal)) {
                // All three values are converted to seconds by checkNewTimerPeriod so they can be
                // compared numerically.
                double desiredPeriod = this.checkNewTimerPeriod(newVal);
                double minPeriod = this.checkNewTimerPeriod(this.viewer.getMinPeriod());
                double maxPeriod = this.checkNewTimerPeriod(this.viewer.getMaxPeriod());
                // Out-of-range input is clamped to the viewer's min or max string, and that string
                // is carried on as newVal.
                if (desiredPeriod < minPeriod) {
                    desiredPeriod = minPeriod;
                    this.viewer.setPeriodValue(this.viewer.getMinPeriod());
                    newVal = this.viewer.getMinPeriod();
                } else if (desiredPeriod > maxPeriod) {
                    desiredPeriod = maxPeriod;
                    this.viewer.setPeriodValue(this.viewer.getMaxPeriod());
                    newVal = this.viewer.getMaxPeriod();
                }
                //set new reload value based on set clock
                //recalculate newVal to seconds
                if (newVal.contains("ns")) {
                    // Converts to plain seconds. "ns", "us" and "ms" are tested before "s" because
                    // each of them also contains "s"; e.g. "100us" becomes 100 / 1,000,000 =
                    // 1.0E-4.
                    double value = Double.parseDouble(newVal.replaceAll("ns", "").replaceAll(" ", ""));
                    value = value / 1000000000;
                    newVal = Double.toString(value);
                } else if (newVal.contains("us")) {
                    double value = Double.parseDouble(newVal.replaceAll("us", "").replaceAll(" ", ""));
                    value = value / 1000000;
                    newVal = Double.toString(value);
                } else if (newVal.contains("ms")) {
                    double value = Double.parseDouble(newVal.replaceAll("ms", "").replaceAll(" ", ""));
                    value = value / 1000;
                    newVal = Double.toString(value);
                } else if (newVal.contains("s")) {
                    double value = Double.parseDouble(newVal.replaceAll("s", "").replaceAll(" ", ""));
                    newVal = Double.toString(value);
                }

                // With a 4 MHz clock and 1:1 scaling, 1.0E-4 s gives 1.0E-4 × 1,000,000 / 1 − 1 =
                // 99.
                String computeTimerReloadValue = this.computeTimerReloadValue(Double.parseDouble(newVal), this.model.getSelectedInitializer());
                this.model.getSelectedInitializer().setOptionByAlias(this.TIMER_RELOAD_VALUE_PR, computeTimerReloadValue);
                // The PR is now derived from user input, so periodChanged is set and PR_CHANGED
                // carries the new decimal PR.
                this.periodChanged = true;
                this.fireModuleEvent(this.PR_CHANGED, computeTimerReloadValue, null);
                //set again initializer
                int selected = this.model.getSelectedInitializerIndex();
                // Reselecting fetches the initializer object so the period can be recomputed from
                // the PR that was just stored.
                Initializer initializer = this.model.setSelectedInitializer(selected);
                String recomputeTimerPeriod = computeTimerPeriod(initializer, Integer.parseInt(computeTimerReloadValue));
                // The displayed period is snapped to what the PR can really produce; for PR 99 at
                // 4 MHz, 1:1, that is "100.0 us".
                this.viewer.lastPeriod = recomputeTimerPeriod;
                this.model.getSelectedInitializer().setAdditionalSetting(this.TIMER_PERIOD_VALUE, recomputeTimerPeriod);
                this.viewer.setPeriodValue(recomputeTimerPeriod);
                //load setting values
                String instanceNumber = this.model.getInstanceNumber();
                String prescaler = initializer.getOptionByAlias("TCKPS");
                String postscaler = initializer.getOptionByAlias("TOUTPS");
                String computeMinTimerPeriod = computeTimerPeriod(initializer, this.MIN_RELOAD_VALUE);
                String computeMaxTimerPeriod = computeTimerPeriod(initializer, this.MAX_RELOAD_VALUE);
                // Min and max depend only on clock and scalers, but are recomputed and redisplayed
                // with the new PR.
                this.viewer.displayCurrentInitializerSettings(selected, prescaler, postscaler, computeTimerReloadValue, this.viewer.getPeriodSettingString(),
                                            computeMinTimerPeriod, computeMaxTimerPeriod, initializer.getAdditionalSettingOption(this.TIMER_START));
                this.viewer.setMinTimerPeriod(computeMinTimerPeriod);
                this.viewer.setMaxTimerPeriod(computeMaxTimerPeriod);
                // timer period for PR2
                if (instanceNumber.equals("2")) {
                    String frequency = this.computeTimerFrequencyDiv2(Integer.parseInt(prescaler.replaceAll("1:", "")),
                                                                            Integer.parseInt(postscaler.replaceAll("1:", "")),
                                                                            Integer.parseInt(computeTimerReloadValue));
                    this.fireModuleEvent(this.FREQUENCY_CHANGED, frequency, null);
                }
                //recalculate ticker period if interrupt
                if (this.viewer.getInterruptState()) {
                    Integer factor = Integer.parseInt(this.model.getTickerFactor());
                    this.model.setTickerFactor(factor);
                    this.model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE, factor.toString());
                    String computeTickerPeriod = this.computeTickerPeriod(this.model.getSelectedInitializer(), factor);
                    this.viewer.setTickerPeriod(computeTickerPeriod);
                }
            }
        }
    }

    //Changed setting action
    private void viewerSetting(ViewerEvent ve) {
        //check property and ne value
        String property = ve.getProperty().toString();
        // option keeps the full text such as "1:8"; newVal further down strips "1:" for the
        // numeric divider.
        String option = ve.getValue().toString();
        //if prescaler or postscaler changeed
        if (property.equals(this.TIMER_PRESCALER)) {
            String newVal = ve.getValue().toString().replaceAll("1:", "");
            String instanceNumber = this.model.getInstanceNumber();
            // Viewer properties "CKPS" and "OUTPS" map to initializer aliases "TCKPS" and
            // "TOUTPS".
            String timerSetting = "T" + this.TIMER_PRESCALER;
            this.model.updateSelectedInitializerByAlias(timerSetting, option);
            // The PR stays fixed when a scaler changes, so the period scales with it: PR 255 at 4
            // MHz goes from 256.0 us at 1:1 to 2.048 ms at 1:8.
            int reload = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias(this.TIMER_RELOAD_VALUE_PR));
            //recompute timer period and set to the selected initializer
            String timerPeriod = computeTimerPeriod(this.model.getSelectedInitializer(), reload);
            this.model.getSelectedInitializer().setAdditionalSetting(this.TIMER_PERIOD_VALUE, timerPeriod);
            this.viewer.setPeriodValue(timerPeriod);
            //recalculate ticker period if interrupt
            if (this.viewer.getInterruptState()) {
                Integer factor = Integer.parseInt(this.model.getTickerFactor());
                this.model.setTickerFactor(factor);
                this.model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE, factor.toString());
                String computeTickerPeriod = this.computeTickerPeriod(this.model.getSelectedInitializer(), factor);
                this.viewer.setTickerPeriod(computeTickerPeriod);
            }

            //fire prescaler change to update PR2 register
            this.fireModuleEvent(this.PRESCALER_CHANGED, newVal, null);
            //change of prescaler will change it for PR2 frequency
            if (instanceNumber.equals("2")) {

                // Uses the new prescaler with the stored postscaler; at 4 MHz, 1:8, 1:1 and PR 255
                // this gives 1,000,000 / (2 × 8 × 256) = "244.141 Hz".
                int postscaler = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias("TOUTPS").replaceAll("1:", ""));
                int prescaler = Integer.parseInt(newVal);
                String frequency = this.computeTimerFrequencyDiv2(prescaler, postscaler, reload);
                this.fireModuleEvent(this.FREQUENCY_CHANGED, frequency, null);

            }

        } else if (property.equals(this.TIMER_POSTSCALER)) {

            String newVal = ve.getValue().toString().replaceAll("1:", "");
            String instanceNumber = this.model.getInstanceNumber();
            String timerSetting = "T" + this.TIMER_POSTSCALER;
            this.model.updateSelectedInitializerByAlias(timerSetting, option);
            int reload = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias(this.TIMER_RELOAD_VALUE_PR));
            //recompute timer period and set to the selected initializer
            String timerPeriod = computeTimerPeriod(this.model.getSelectedInitializer(), reload);
            this.model.getSelectedInitializer().setAdditionalSetting(this.TIMER_PERIOD_VALUE, timerPeriod);
            this.viewer.setPeriodValue(timerPeriod);

            //recalculate ticker period if interrupt
            if (this.viewer.getInterruptState()) {
                // The ticker factor is used as stored text here; parseInt throws if it is empty.
                String factor = this.model.getTickerFactor();
                this.model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE, factor);
                String computeTickerPeriod = this.computeTickerPeriod(this.model.getSelectedInitializer(), Integer.parseInt(factor));
                this.viewer.setTickerPeriod(computeTickerPeriod);
            }
            //change of postscaler will change it for PR2 frequency
            if (instanceNumber.equals("2")) {
                int prescaler = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias("TCKPS").replaceAll("1:", ""));
                int postscaler = Integer.parseInt(newVal);
                String frequency = this.computeTimerFrequencyDiv2(prescaler, postscaler, reload);
                this.fireModuleEvent(this.FREQUENCY_CHANGED, frequency, null);
            }
        } else if (property.equals(TimerV2DefaultViewer.INTERRUPT_CHANGED)) {
            //timer intterupt (use interrupt)
            if (ve.getValue().equals("enabled")) {
                this.addToIntSrcList(INTERRUPT_NAME, INTERRUPT_DISPLAY, null);

            } else {
                this.removeFromIntSrcList(INTERRUPT_NAME);
            }
            return;
        } else if (property.equals(this.TICKER_CHANGED)) {
            //ticker value changed
            Integer factor = (Integer) ve.getValue();
            // The ticker period is (scalers / clock) × (PR + 1) × factor, so a factor of 10 with a
            // 256 us period shows "2.56 ms".
            this.model.setTickerFactor(factor);
            this.model.getSelectedInitializer().setAdditionalSetting(TIMER_TICKER_VALUE, factor.toString());
            String computeTickerPeriod = this.computeTickerPeriod(this.model.getSelectedInitializer(), factor);
            this.viewer.setTickerPeriod(computeTickerPeriod);

            //for resolving issue when changing period then changing ticker
            //getting oldVal will not get property, getting updated period
            this.periodChanged = false;
            this.model.getSelectedInitializer().setAdditionalSetting(this.TIMER_PERIOD_VALUE, computeTimerPeriod(this.model.getSelectedInitializer(), -1));
            return;
        }
        else if (property.equals(this.TIMER_START)) {
            //timer start
            this.model.getSelectedInitializer().setAdditionalSetting(this.TIMER_START, option);
            return;
        }
        //for CKPS, OUTPS and all other settings
        //recalculate min and max period
        String minTimerPeriod = computeTimerPeriod(this.model.getSelectedInitializer(), this.MIN_RELOAD_VALUE);
        this.viewer.setMinTimerPeriod(minTimerPeriod);
        String maxTimerPeriod = computeTimerPeriod(this.model.getSelectedInitializer(), this.MAX_RELOAD_VALUE);
        this.viewer.setMaxTimerPeriod(maxTimerPeriod);
        //set updated value to initializer
        this.model.getSelectedInitializer().setAdditionalSetting(this.MIN_PERIOD, minTimerPeriod);
        this.model.getSelectedInitializer().setAdditionalSetting(this.MAX_PERIOD, maxTimerPeriod);
        // The option is also stored as an additional setting keyed "T" + instance number +
        // property; with instance "2" and property "CKPS" the key is "T2CKPS".
        this.model.getSelectedInitializer().setAdditionalSetting("T" + this.model.getInstanceNumber() + property, option);
        this.model.updateSelectedInitializerByAlias("T" + property, option);
        //add to generate list again if code generated
        if (this.codeGenerated) {
            this.codeGenerated = false;
            this.addToGenerateList();
        }
    }

    @Override
    public void moduleChanged(ModuleEvent me) {

    }

    //get current clock frequency
    private long getInitializerClock() {

        // The timer counts at the system clock divided by four; long division truncates, so
        // 32,000,000 Hz gives 8,000,000.
        return PCGManager.getManager().getClockFrequency() / 4;
    }

    //calculate timer period using prescaler, postscaler, reload value and and clock freq
    private String computeTimerPeriod(Initializer initializer, int reloadValue) {
        // Returns the period for the given reload as rounded text with units, or "-" when the
        // clock is not positive. A reload of -1 makes it read PR from the model's selected
        // initializer instead of the argument.
        String returnValue = "-";
        int reloadValueToUse;
        //if default value of reload is passed 
        if (reloadValue == -1) {
            reloadValueToUse = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias(this.TIMER_RELOAD_VALUE_PR));
        } else {
            reloadValueToUse = reloadValue;
        }
        //get prescaler postscaler settings
        int prescaler = Integer.parseInt(initializer.getOptionByAlias("TCKPS").replace("1:", ""));
        // Both scalers are read from the argument, so they can differ from the initializer used
        // for a -1 reload.
        int postscaler = Integer.parseInt(initializer.getOptionByAlias("TOUTPS").replace("1:", ""));
        //get current clock frequency
        long clock = this.getInitializerClock();
        //if timer clock frequency valid 
        if (clock > 0) {
            // period of prescaled clock in s
            double timerPeriod = (double) (prescaler * postscaler) / clock;
            //effectual timer period
            double period = timerPeriod * (reloadValueToUse + 1);
            //units checks
            int counter;
            //get desired units
            if (period > 0) {
                //repeat
                double scaledPeriod = period;
                // counter counts the decimal shifts needed to reach at least 1; 0.000256 needs
                // four (0.00256, 0.0256, 0.256, 2.56), so counter is 4.
                counter = 0;
                while (scaledPeriod < 1) {
                    scaledPeriod *= 10;
                    counter++;
                }
            } else {
                //non-positive period
                counter = 7;
            }
            String units;
            // counter 0 means at least 1 s, 1–3 ms, 4–6 us and 7 or more ns; a zero or negative
            // period takes the ns branch through counter 7.
            if (counter == 0) {
                period = this.roundThreeDecimals(period);
                units = " s";

            } else if (counter > 6) {
                // With counter 4, the period 0.000256 s is multiplied by 1,000,000 and shown as
                // "256.0 us".
                period = this.roundThreeDecimals(period * 1000000000);
                units = " ns";
            } else if (counter > 3) {
                period = this.roundThreeDecimals(period * 1000000);
                units = " us";
            } else {

                period = this.roundThreeDecimals(period * 1000);
                units = " ms";
            }
            returnValue = Double.toString(period) + units;
        }
        return returnValue;
    }

    //get timer period for ticker (interrupt)
    private String computeTickerPeriod(Initializer initializer, int tickerValue) {
        // Same unit selection as computeTimerPeriod with the ticker factor as an extra multiplier.
        // PR always comes from the selected initializer and the scalers from the argument; factor
        // 0 gives period 0 and "0.0 ns".
        String returnValue = "-";
        //get preload value and other data
        int reloadValueToUse = Integer.parseInt(this.model.getSelectedInitializer().getOptionByAlias(this.TIMER_RELOAD_VALUE_PR));
        double prescaler = Integer.parseInt(initializer.getOptionByAlias("TCKPS").replace("1:", ""));
        double postscaler = Integer.parseInt(initializer.getOptionByAlias("TOUTPS").replace("1:", ""));
        // The clock is made a double so the scaler division below is done in floating point.
        double clock = this.getInitializerClock();
        //check if period can be calculated
        if (clock > 0) {
            // get period of prescaled clock in s
            double timerPeriod = (prescaler * postscaler) / clock;
            //get effectual by multipling with PR2+1 and with ticker
            double period = timerPeriod * (reloadValueToUse + 1) * tickerValue;
            //get units
            int counter;
            //get desired units
            if (period > 0) {
                // A factor of 10 on a 256 us timer gives 0.00256 s, counter 3, and so "2.56 ms".
                double scaledPeriod = period;
                counter = 0;
                while (scaledPeriod < 1) {
                    scaledPeriod *= 10;
                    counter++;
                }
            } else {
                counter = 7;
            }
            String units;
            if (counter == 0) {
                period = this.roundThreeDecimals(period);
                units = " s";

            } else if (counter > 6) {
                period = this.roundThreeDecimals(period * 1000000000);
                units = " ns";
            } else if (counter > 3) {
                period = this.roundThreeDecimals(period * 1000000);
                units = " us";
            } else {

                period = this.roundThreeDecimals(period * 1000);
                units = " ms";
            }
            returnValue = period + units;
        }
        return returnValue;
    }

    //round timer period to 3 decimal places
    private double roundThreeDecimals(double d) {
        // The decimal separator is forced to '.' so Double.valueOf can parse the text in any
        // default locale; "#.###" keeps at most three decimals, e.g. 1.953125 becomes 1.953.
        DecimalFormat df = new DecimalFormat("#.###");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        return Double.valueOf(df.format(d));
    }

    //reload value corresponds to desired period and initializer settings
    private String computeTimerReloadValue(double desiredPeriod, Initializer initializer) {
        // Inverts the period formula to PR = period × (clock / 4) / (prescaler × postscaler) − 1
        // and truncates. Values above 255 or below 0 are clamped, and the viewer's period is reset
        // to its max or min string.
        double timerClock = this.getInitializerClock();
        int prescaler = Integer.parseInt(initializer.getOptionByAlias("TCKPS").replace("1:", ""));
        int postscaler = Integer.parseInt(initializer.getOptionByAlias("TOUTPS").replace("1:", ""));
        // Example: 0.0001 s at 1,000,000 Hz with 1:1 scaling gives 100 − 1 = 99; the cast then
        // drops any fraction.
        double exactReloadValue = (desiredPeriod * timerClock) / (prescaler * postscaler) - 1;
        int reloadValue;
        if ((int) exactReloadValue > this.MAX_RELOAD_VALUE) {
            reloadValue = this.MAX_RELOAD_VALUE;
            this.viewer.setPeriodValue(this.viewer.getMaxPeriod());
        } else if ((int) exactReloadValue < this.MIN_RELOAD_VALUE) {
            reloadValue = this.MIN_RELOAD_VALUE;
            this.viewer.setPeriodValue(this.viewer.getMinPeriod());
        } else {
            reloadValue = (int) exactReloadValue;
        }
        return Integer.toString(reloadValue);
    }

    /**
     * Returns the frequency at the given scalers and PR as clock / 4 / (2 × prescaler × postscaler
     * × (PR + 1)), formatted by getStringFrequencyFromDouble.
     */
    public String computeTimerFrequencyDiv2(int prescaler, int postscaler, int reloadval) {
        double freq = PCGManager.getManager().getClockFrequency() / 4.0;
        // If either scaler is 0 or below, no division happens and the raw instruction clock is
        // formatted instead.
        if (prescaler > 0 && postscaler > 0) {
            freq /= 2 * prescaler * postscaler * (reloadval + 1);
        }
        return this.getStringFrequencyFromDouble(freq);
    }

    public String getStringFrequencyFromDouble(double freq) {
        String units = null;
        // Picks Hz below 1000, kHz below 1,000,000 and MHz below 1,000,000,000, scaling the value
        // to match; 1953.125 becomes "1.953 kHz".
        if (freq < 1000) {
            units = " Hz";
        } else if (freq < 1000000) {
            units = " kHz";
            freq /= 1000;

        } else if (freq < 1000000000) {
            units = " MHz";
            freq /= 1000000;
        }
        return Double.toString(this.roundThreeDecimals(freq)) + units;

    }

    //check user input when changing period
    private double checkNewTimerPeriod(String period) {
        //given value
        String wantedPeriod = period;
        //return value
        double returnValue = 0;
        //multiplier for correcting units
        double multiplier = 1;
        //checks for units and parsing them for some multiplier of seconds
        if (wantedPeriod.contains("ns")) {
            // Parses period text into seconds; "256.0 us" becomes 256.0 × 0.000001. The unit tests
            // run from "ns" to "s" because "s" alone would also match the longer units.
            wantedPeriod = wantedPeriod.replace("ns", "");
            multiplier = 0.000000001;
        } else if (wantedPeriod.contains("us")) {
            wantedPeriod = wantedPeriod.replace("us", "");
            multiplier = 0.000001;
        } else if (wantedPeriod.contains("ms")) {
            wantedPeriod = wantedPeriod.replace("ms", "");
            multiplier = 0.001;
        } else if (wantedPeriod.contains("s")) {
            wantedPeriod = wantedPeriod.replace("s", "");
            multiplier = 1;
        } else {
            //if unit is not matched to anything then deny changing
            returnValue = TimerV2DefaultViewer.TIMER_ERROR;
        }
        // Parsing is attempted only when a unit was recognised; otherwise TIMER_ERROR is returned
        // unchanged.
        if (returnValue != TimerV2DefaultViewer.TIMER_ERROR) {
            wantedPeriod = wantedPeriod.replaceAll("\\s", "");
            // Whitespace and minus signs are removed before parsing, so "- 5 ms" reads as 0.005 s.
            wantedPeriod = wantedPeriod.replaceAll("-", "");
            // Text that still is not a number, such as "abc ms", gives TIMER_ERROR instead of
            // throwing.
            try {
                returnValue = Double.parseDouble(wantedPeriod);
                returnValue = returnValue * multiplier;
            } catch (NumberFormatException e) {
                //if parsing is not allowed assing incorrect value
                returnValue = TimerV2DefaultViewer.TIMER_ERROR;
            }
        }

        return returnValue;

    }
}
