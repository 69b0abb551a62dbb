/*
 * Builds the Swing panel for editing one timer instance and turns user edits into viewer events
 * sent through fireViewerEvent. The reload value, period and ticker factor fields each get an
 * InputVerifier that normalizes or clamps the text and reports accepted input. The reload and
 * period verifiers fall back to the stored lastReloadValue and lastPeriod. Pressing Enter runs the
 * same verifier through the action handlers, while combo boxes and check boxes report their new
 * state directly. The owner pushes computed values back in through
 * displayCurrentInitializerSettings and the setters, and that method also refreshes the stored
 * values that rejected edits fall back to.
 */
package timer_v2;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class TimerV2DefaultViewer extends ModeContainer {

    Color unpressed;
    
    /**
     * Sentinel returned by checkNewTimerPeriod when the text has no recognized unit or no parsable
     * number; minus signs are stripped before parsing, so a parsed period does not come out as -1
     * by sign.
     */
    public static final int TIMER_ERROR = -1;

    /* last reload-value and period
     * to detect changes (= do intermediate storage)
     */
    public int lastReloadValue;
    public String lastPeriod;

    /**
     * Key of the setting event sent with "enabled" or "disabled" when the user toggles the
     * interrupt checkbox.
     */
    public static final String INTERRUPT_CHANGED = "interrupt";

    public final static int MIN_RELOAD_VALUE = 0; // 0x00
    public final static int MAX_RELOAD_VALUE = 255; // 0xFF
    private JComboBox PostscalerBox;
    private JComboBox PrescalerBox;
    private JCheckBox interruptEnable;
    private JLabel timerPeriodLabel;
    private JLabel jLabel13;
    private JLabel prescalerLabel;
    private JLabel postscalerLabel;
    private JLabel prMatchValueLabel;
    private JLabel minReloadValueLabel;
    private JLabel maxReloadValueLabel;
    private JLabel callbackRateLabel;
    /**
     * Display-only bound labels, written through setMaxTimerPeriod and setMinTimerPeriod and read
     * back through getMaxPeriod and getMinPeriod.
     */
    private JLabel maxTimerPeriod;
    private JLabel minTimerPeriod;
    /**
     * Holds the period text with its unit suffix; read by getPeriodSettingString and
     * checkNewTimerPeriod.
     */
    private JTextField reloadPeriod;
    /**
     * Shows the reload value, normally rewritten as 0x-prefixed upper-case hex by getReloadValue
     * or setReloadValue.
     */
    private JTextField reloadValueRegister;
    private JPanel settings;
    private JCheckBox startTimer;
    /**
     * Number of interrupts per callback; its verifier keeps it within 0..65535, and it is editable
     * only while interrupts are on or after setTickerFactor re-enables it.
     */
    private JTextField tickerFactor;
    private JLabel tickerPeriod;

    /**
     * Takes the initializers, the prescaler and postscaler Settings for the combo boxes, the
     * initial interrupt state, and the default reload value and period used as the first
     * fallbacks.
     */
    public TimerV2DefaultViewer(List<Initializer> initList, Setting prescaler, Setting postscaler, boolean interruptState, String reloadDefault, String periodDefault) {
        // Creates every component first; the relayout, the verifiers, the combo models and the
        // initial states below all dereference these fields.
        initComponents();
        super.relayout();
        super.setInitializers(initList);

        
        // If the UIManager has no entry for this key, the cast yields null and both components
        // fall back to inheriting their background.
        Color color = (Color) UIManager.getDefaults().get("PCG.backgroundColor");
        settings.setBackground(color);
        this.setBackground(color);
        
        

        // reloadDefault must be plain decimal text, since Integer.parseInt rejects a 0x prefix and
        // would throw here.
        this.lastReloadValue = Integer.parseInt(reloadDefault);
        this.lastPeriod = periodDefault.replaceAll(" ", "");

        // Runs when focus leaves the field and, through the action handler, on Enter.
        // getReloadValue does the parsing, clamping and rewriting of the text. The verifier always
        // returns true, so focus can leave even after bad input, which has already been replaced
        // by the last good value. Example: typing 300 with lastReloadValue 16 yields 255, shows
        // 0xFF, fires reloadChanged with "255" and stores 255.
        reloadValueRegister.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent jc) {
                JTextField tf = (JTextField) jc;
                int value = getReloadValue(tf.getText());
                // A parse failure returns lastReloadValue itself, so unparsable input never raises
                // an event.
                if (value != lastReloadValue) {
                    // issue change if value is different
                    fireViewerEvent("action", "reloadChanged", Integer.toString(value));
                    // store 'value' for later
                    lastReloadValue = value;
                }
                return true;
            }
        });

        // Accepts a number followed by ns, us, ms or s and rebuilds it as the parsed double plus
        // the unit, so " 2 ms" becomes "2.0ms". The rebuilt text goes into the periodChanged event
        // and into lastPeriod, while the field keeps what was typed. Returning false keeps focus
        // in the field.
        reloadPeriod.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent jc) {
                String desiredPeriod = reloadPeriod.getText();
                double value;
                try {
                    // The order matters: ns, us and ms all contain s, so the bare s test must come
                    // last, or "5ms" would lose only its s and fail to parse as "5m".
                    if (desiredPeriod.contains("ns")) {
                        value = Double.parseDouble(desiredPeriod.replaceAll("ns", "").replaceAll(" ", ""));
                        desiredPeriod = Double.toString(value) + "ns";
                    } else if (desiredPeriod.contains("us")) {
                        value = Double.parseDouble(desiredPeriod.replaceAll("us", "").replaceAll(" ", ""));
                        desiredPeriod = Double.toString(value) + "us";
                    } else if (desiredPeriod.contains("ms")) {
                        value = Double.parseDouble(desiredPeriod.replaceAll("ms", "").replaceAll(" ", ""));
                        desiredPeriod = Double.toString(value) + "ms";
                    } else if (desiredPeriod.contains("s")) {
                        value = Double.parseDouble(desiredPeriod.replaceAll("s", "").replaceAll(" ", ""));
                        desiredPeriod = Double.toString(value) + "s";
                    } else {
                        setPeriodValue(lastPeriod);
                        return false;
                    }
                } catch (NumberFormatException e) {
                    setPeriodValue(lastPeriod);
                    setReloadValue("0x" + String.format("%02X", lastReloadValue).toUpperCase(Locale.ENGLISH));
                    return false;
                }
                // Fired on every accepted edit, even when the rebuilt text equals lastPeriod;
                // unlike the reload verifier, there is no comparison here.
                fireViewerEvent("action", "periodChanged", desiredPeriod);
                lastPeriod = desiredPeriod;
                return true;
            }

        });

        // Clamps the factor to 0..65535 and writes the clamped text back, so 70000 becomes 65535
        // and -3 becomes 0. Non-numeric text is reset to 0 without an event and keeps focus.
        // Otherwise the event carries the int value and is sent even when the number did not
        // change.
        tickerFactor.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent jc) {
                JTextField tf = (JTextField) jc;
                String stringVal = tf.getText();
                int ticker;
                try {
                    // parseInt accepts a leading minus sign, so negative input reaches the lower
                    // clamp rather than the catch block.
                    ticker = Integer.parseInt(stringVal);
                    if (ticker < 0) {
                        ticker = 0;
                        stringVal = "0";
                        // setTickerFactor also enables the field and its label if they were
                        // disabled.
                        setTickerFactor(stringVal);
                    } else if (ticker > 65535) {
                        ticker = 65535;
                        stringVal = "65535";
                        setTickerFactor(stringVal);
                    }
                } catch (NumberFormatException e) {
                    ticker = 0;
                    setTickerFactor("0");
                    return false;
                }
                // the ticker change is reported as a 'setting' event
                fireViewerEvent("setting", "tickerChanged", ticker);
                return true;
            }
        });

        PrescalerBox.setModel(new SettingComboBoxModel(prescaler));
        PostscalerBox.setModel(new SettingComboBoxModel(postscaler));

        // The interrupt widgets are set directly rather than through
        // interruptEnableActionPerformed, and setSelected fires no action event, so construction
        // raises no interrupt event. With interrupts on, the ticker label shows the period field's
        // text, which is still empty at this point because no period has been displayed yet.
        if (interruptState) {
            interruptEnable.setSelected(true);
            callbackRateLabel.setEnabled(true);
            setTickerPeriod(getPeriodSettingString());
            tickerFactor.setEnabled(true);
            tickerPeriod.setEnabled(true);

        } else {
            interruptEnable.setSelected(false);
            callbackRateLabel.setEnabled(false);
            // A null period leaves the label showing only its "x Timer Period = " prefix.
            setTickerPeriod(null);
            tickerFactor.setEnabled(false);
            tickerPeriod.setEnabled(false);
        }

    }

    /**
     * updates the appropriate displays with current settings
     *
     * @param selectedInitializerIndex initializer index
     * @param prescaler prescaler value
     * @param postscaler postscaler value
     * @param reloadVal reload value
     * @param periodVal period value
     * @param minPeriod minimum period value
     * @param maxPeriod maximum period value
     * @param start "enabled" if the timer starts after initialization
     */
    public void displayCurrentInitializerSettings(int selectedInitializerIndex, String prescaler, String postscaler, String reloadVal, String periodVal, String minPeriod, String maxPeriod, String start) {
        // Selects the initializer in the base container before the widgets are refreshed.
        super.setSelectedInitializer(selectedInitializerIndex);
        
        // Stored before the field is set, so a later rejected period edit falls back to this
        // value.
        this.lastPeriod = periodVal;
        PrescalerBox.setSelectedItem(prescaler);
        PostscalerBox.setSelectedItem(postscaler);
        // Accepts decimal or "0x" text; see setReloadValue. lastReloadValue follows the shown value.
        setReloadValue(reloadVal);
        this.lastReloadValue = Integer.decode(reloadValueRegister.getText());
        setPeriodValue(periodVal);
        setMinTimerPeriod(minPeriod);
        setMaxTimerPeriod(maxPeriod);
        
        // Any other value, null included, unticks the checkbox; setSelected fires no action event,
        // so no timerstart event results from this refresh.
        if("enabled".equals(start)) {
            startTimer.setSelected(true);
        } else {
            startTimer.setSelected(false);
        }
        
    }

    
    /**
     * Returns the raw period text, unit and spaces as typed or as last set, without parsing.
     */
    public String getPeriodSettingString(){
        return reloadPeriod.getText();
    }
    
    /**
     * Returns the raw ticker text; it is only clamped if it went through the verifier rather than
     * setTickerFactor.
     */
    public String getTickerFactor() {
        return tickerFactor.getText();
    }
    
   

    /**
     * reads and parses the value of reloadPeriod
     *
     * @return the timer period in seconds, or TIMER_ERROR if it cannot be parsed
     */
    private double checkNewTimerPeriod() {
        // Reads the field directly, so it works on whatever text is currently shown, whether or
        // not the verifier has accepted it.
        String wantedPeriod = reloadPeriod.getText();
        double returnValue = 0;
        double multiplier = 1;
        // The same ordering rule as in the period verifier applies: ns, us and ms are tested
        // before the bare s.
        if (wantedPeriod.contains("ns")) {
            wantedPeriod = wantedPeriod.replace("ns", "");
            multiplier = 1e-9;
        } else if (wantedPeriod.contains("us")) {
            wantedPeriod = wantedPeriod.replace("us", "");
            multiplier = 1e-6;

        } else if (wantedPeriod.contains("ms")) {
            wantedPeriod = wantedPeriod.replace("ms", "");
            multiplier = 1e-3;
        } else if (wantedPeriod.contains("s")) {
            wantedPeriod = wantedPeriod.replace("s", "");
            multiplier = 1;
        } else {
            // No unit: returnValue becomes TIMER_ERROR, which the check below uses to skip
            // parsing.
            returnValue = TIMER_ERROR;
        }
        if (returnValue != TIMER_ERROR) {
            // Removes all whitespace and then every minus sign, so "- 2.5 ms" becomes 2.5 and is
            // scaled to 0.0025 seconds.
            wantedPeriod = wantedPeriod.replaceAll("\\s", "");
            wantedPeriod = wantedPeriod.replaceAll("-", "");
            try {
                returnValue = Double.parseDouble(wantedPeriod);
                returnValue = returnValue * multiplier;

            } catch (NumberFormatException e) {
                returnValue = TIMER_ERROR;
            }
        }

        return returnValue;
    }

    /**
     * Prefixes the less-or-equal sign and a space; getMaxPeriod strips the same prefix, so "16 ms"
     * shows as "≤ 16 ms" and reads back as "16 ms".
     */
    public void setMaxTimerPeriod(String toDisplay) {
        maxTimerPeriod.setText("\u2264 " + toDisplay);
    }

    /**
     * Appends a space and the less-or-equal sign, the suffix that getMinPeriod removes again.
     */
    public void setMinTimerPeriod(String toDisplay) {
        minTimerPeriod.setText(toDisplay + " \u2264");
    }

    /**
     * Same effect as setPeriodValue; neither updates lastPeriod nor fires an event.
     */
    public void setTimerPeriod(String toDisplay) {
        reloadPeriod.setText(toDisplay);
    }

    /**
     * Enables the label only while the interrupt checkbox is ticked and never disables it; a null
     * argument shows just the prefix.
     */
    public void setTickerPeriod(String toDisplay) {
        if (interruptEnable.isSelected()) {
            tickerPeriod.setEnabled(true);
        }
        tickerPeriod.setText("x Timer Period = " + ((toDisplay == null) ? "" : toDisplay));
    }
    
    /**
     * Re-enables the label and field if the field was disabled, even when interrupts are off. The
     * text is set without running the verifier, so no clamping happens and no event fires.
     */
    public void setTickerFactor(String toDisplay){
        if (!tickerFactor.isEnabled()){
            callbackRateLabel.setEnabled(true);
            tickerFactor.setEnabled(true);
        }
       
        tickerFactor.setText(toDisplay);
    }

    /**
     * sets the reloadValueRegister to the new reload value and returns the
     * value
     */
    public String setReloadValue(String toDisplay) {
        if (!toDisplay.contains("0x")) {
            toDisplay = "0x" + Integer.toHexString(Integer.parseInt(toDisplay)).toUpperCase(Locale.ENGLISH);
        }
        reloadValueRegister.setText(toDisplay);
        return toDisplay;
    }

    public void setPeriodValue(String toDisplay) {
        reloadPeriod.setText(toDisplay);
    }

    /**
     * Strips the suffix added by setMinTimerPeriod, returning the value as it was passed in.
     */
    public String getMinPeriod() {
        return minTimerPeriod.getText().replaceAll(" \u2264", "");

    }

    public String getMaxPeriod() {
        return maxTimerPeriod.getText().replaceAll("\u2264 ", "");
    }

    public boolean getInterruptState() {
        return interruptEnable.isSelected();
    }

    /**
     * Returns the text of the selected item; a selection must exist, since toString is called on
     * it.
     */
    public String getPrescaler() {
        return PrescalerBox.getSelectedItem().toString();
    }

    /**
     * Parses s as hex when it contains 0x, otherwise as decimal, then clamps it to
     * MIN_RELOAD_VALUE..MAX_RELOAD_VALUE. Minus signs are dropped first, so "-5" reads as 5.
     * Examples: "0x1a" gives 26, shown as 0x1A; "300" gives 255, shown as 0xFF. The reload field
     * is rewritten whatever text s came from.
     */
    public int getReloadValue(String s) {
        // simplify parsing --> remove negative values
        s = s.replaceAll("-", "");
        int radix;
        // check for hex values
        if (s.contains("0x")) {
            s = s.replace("0x", "");
            radix = 16;
        } else {
            radix = 10;
        }

        int reloadValue = 0;
        try {
            reloadValue = Integer.parseInt(s, radix);

            if (reloadValue < MIN_RELOAD_VALUE) {
                reloadValue = MIN_RELOAD_VALUE;
            } else if (reloadValue > MAX_RELOAD_VALUE) {
                reloadValue = MAX_RELOAD_VALUE;
            }

            // display it as hex
            reloadValueRegister.setText("0x" + String.format("%02X", reloadValue).toUpperCase(Locale.ENGLISH));
        } catch (NumberFormatException e) {
            reloadValue = lastReloadValue;
            reloadValueRegister.setText("0x" + String.format("%02X", lastReloadValue).toUpperCase(Locale.ENGLISH));
        }
        return reloadValue;
    }

    /**
     * Runs the base cleanup first, then detaches every child component from this container.
     */
    @Override
    protected void cleanUp() {
        super.cleanUp();
        this.removeAll();
    }

    /**
     * Creates all widgets, sets their texts and tooltips, wires their listeners and lays them out
     * with GroupLayout: the settings panel on top and the interrupt and callback row beneath it.
     */
    private void initComponents() {

        jLabel13 = new JLabel();
        settings = new JPanel();
        PrescalerBox = new JComboBox();
        prescalerLabel = new JLabel();
        postscalerLabel = new JLabel();
        PostscalerBox = new JComboBox();
        reloadValueRegister = new JTextField();
        prMatchValueLabel = new JLabel();
        minReloadValueLabel = new JLabel();
        maxReloadValueLabel = new JLabel();
        reloadPeriod = new JTextField();
        minTimerPeriod = new JLabel();
        maxTimerPeriod = new JLabel();
        timerPeriodLabel = new JLabel();
        startTimer = new JCheckBox();
        interruptEnable = new JCheckBox();
        callbackRateLabel = new JLabel();
        tickerFactor = new JTextField();
        tickerPeriod = new JLabel();

        jLabel13.setText("jLabel13");

        // Matte border with zero top thickness, so only the left, bottom and right edges are
        // drawn.
        settings.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(0, 0, 0)));
        settings.setMaximumSize(new Dimension(370, 376));

        PrescalerBox.setMaximumRowCount(20);
        PrescalerBox.setToolTipText("Prescaler factor derived from Fosc/4");
        PrescalerBox.setAutoscrolls(true);
        PrescalerBox.setPreferredSize(null);
        // The prototype value is used to size the combo box instead of measuring the model's
        // items.
        PrescalerBox.setPrototypeDisplayValue("1:256");
        PrescalerBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                PrescalerBoxItemStateChanged(evt);
            }
        });
        PrescalerBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PrescalerBoxActionPerformed(evt);
            }
        });

        prescalerLabel.setText("Prescaler:");

        postscalerLabel.setText("Postscaler:");

        PostscalerBox.setPrototypeDisplayValue("1:16");
        PostscalerBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                PostscalerBoxItemStateChanged(evt);
            }
        });

        reloadValueRegister.setHorizontalAlignment(JTextField.CENTER);
        reloadValueRegister.setToolTipText("Enter the desired reload value as a hex number (ex. for 1 0x01) or as an integer");
        reloadValueRegister.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reloadValueRegisterActionPerformed(evt);
            }
        });

        prMatchValueLabel.setText("PR Match Value:");

        minReloadValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        minReloadValueLabel.setText("0x00 \u2264");

        maxReloadValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
        maxReloadValueLabel.setText("\u2264 0xFF");

        reloadPeriod.setHorizontalAlignment(JTextField.CENTER);
        reloadPeriod.setToolTipText("Enter the timer reload period [ns, us, ms, s]");
        reloadPeriod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reloadPeriodActionPerformed(evt);
            }
        });

        minTimerPeriod.setHorizontalAlignment(SwingConstants.RIGHT);

        maxTimerPeriod.setHorizontalAlignment(SwingConstants.LEFT);

        timerPeriodLabel.setText("Timer Period:");

        startTimer.setText("Enable Timer");
        startTimer.setToolTipText("Start Timer After Initialization");
        startTimer.setBorder(null);
        startTimer.setHorizontalAlignment(SwingConstants.TRAILING);
        startTimer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startTimerActionPerformed(evt);
            }
        });

        // Settings panel: the start checkbox above, the prescaler and postscaler labels and combos
        // on the left, and the reload value and period fields on the right, each placed between
        // its minimum and maximum labels.
        GroupLayout settingsLayout = new GroupLayout(settings);
        settings.setLayout(settingsLayout);
        settingsLayout.setHorizontalGroup(
                settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(settingsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(settingsLayout.createSequentialGroup()
                                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(postscalerLabel)
                                                .addComponent(prescalerLabel)
                                        )
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(PrescalerBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(PostscalerBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(40, 40, 40)
                                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addGroup(settingsLayout.createSequentialGroup()
                                                        .addComponent(prMatchValueLabel)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
                                                        .addComponent(minReloadValueLabel))
                                                .addGroup(settingsLayout.createSequentialGroup()
                                                        .addComponent(timerPeriodLabel)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                                        .addComponent(minTimerPeriod, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(reloadPeriod, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(reloadValueRegister, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(maxReloadValueLabel)
                                                .addComponent(maxTimerPeriod, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)))
                                .addComponent(startTimer))
                        .addContainerGap(-1, Short.MAX_VALUE))
        );
        settingsLayout.setVerticalGroup(
                settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(settingsLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(startTimer)
                        .addGap(10, 10, 10)
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(prescalerLabel)
                                        .addComponent(PrescalerBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(prMatchValueLabel))
                                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(reloadValueRegister, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(maxReloadValueLabel)
                                        .addComponent(minReloadValueLabel)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(reloadPeriod, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addComponent(timerPeriodLabel)
                                .addComponent(PostscalerBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addComponent(postscalerLabel)
                                .addComponent(minTimerPeriod, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                .addComponent(maxTimerPeriod, GroupLayout.Alignment.TRAILING, -1, -1, Short.MAX_VALUE))
                        .addGap(10, 10, 10))
        );

        interruptEnable.setText("Enable Timer Interrupt");
        interruptEnable.setActionCommand("Add Timer Interrupt");
        interruptEnable.setBorder(null);
        interruptEnable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                interruptEnableActionPerformed(evt);
            }
        });

        callbackRateLabel.setText("Callback Function Rate:");
        callbackRateLabel.setEnabled(false);
        callbackRateLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        tickerFactor.setColumns(1);
        tickerFactor.setHorizontalAlignment(JTextField.CENTER);
        tickerFactor.setToolTipText("Enter the number of interrupts the callback function will be called");
        tickerFactor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tickerFactorActionPerformed(evt);
            }
        });

        tickerPeriod.setHorizontalAlignment(SwingConstants.LEFT);
        tickerPeriod.setText("x Timer Period = ");
        tickerPeriod.setToolTipText("This is the Callback function period");
        tickerPeriod.setEnabled(false);
        tickerPeriod.setHorizontalTextPosition(SwingConstants.LEADING);

        // Outer layout on the container returned by getIt(): the settings panel stretched across
        // the full width, with the interrupt and callback row below it.
        GroupLayout layout = new GroupLayout(getIt());
        getIt().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(interruptEnable)
                        .addGap(45, 45, 45)
                        .addComponent(callbackRateLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tickerFactor, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tickerPeriod, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                        .addGap(54, 54, 54))
                .addComponent(settings, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(settings, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(interruptEnable)
                                .addComponent(callbackRateLabel)
                                .addComponent(tickerFactor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addComponent(tickerPeriod))
                        .addGap(10, 10, 10)));

    }

    /**
     * Enter does not move focus, so the verifier is called by hand to apply the same checks and
     * events; its boolean result is ignored.
     */
    private void reloadValueRegisterActionPerformed(ActionEvent evt) {
         ((JTextField)evt.getSource()).getInputVerifier().verify((JComponent) evt.getSource());
    }

    /**
     * Same Enter handling; a false result for a bad period is ignored here, but the verifier has
     * already restored the field text.
     */
    private void reloadPeriodActionPerformed(ActionEvent evt) {
        ((JTextField)evt.getSource()).getInputVerifier().verify((JComponent) evt.getSource());
    }

    /**
     * A selection change fires DESELECTED for the old item and SELECTED for the new one; filtering
     * on SELECTED sends one CKPS event per change, carrying the selected item object.
     */
    private void PrescalerBoxItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", "CKPS", PrescalerBox.getSelectedItem());
        }
    }

    private void PrescalerBoxActionPerformed(ActionEvent evt) {
    }

    /**
     * Same filtering as the prescaler box, sending OUTPS with the newly selected item.
     */
    private void PostscalerBoxItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", "OUTPS", PostscalerBox.getSelectedItem());
        }
    }

    /**
     * Turning interrupts on resets the factor to 0 and the ticker label to 0.0 ns; setTickerPeriod
     * re-enables that label because the checkbox is already ticked. Turning them off disables the
     * row and clears the label's period text. The factor is set directly, so its verifier does not
     * run and only the interrupt event is fired.
     */
    private void interruptEnableActionPerformed(ActionEvent evt) {
        if (interruptEnable.isSelected()) {
            callbackRateLabel.setEnabled(true);
            tickerFactor.setText("0");
            setTickerPeriod("0.0 ns");
            tickerFactor.setEnabled(true);
            fireViewerEvent("setting", INTERRUPT_CHANGED, "enabled");
        } else {
            callbackRateLabel.setEnabled(false);
            tickerFactor.setEnabled(false);
            tickerPeriod.setEnabled(false);
            tickerPeriod.setText("x Timer Period = ");
            fireViewerEvent("setting", INTERRUPT_CHANGED, "disabled");

        }
    }

    /**
     * Same Enter handling; runs the ticker verifier so that clamping and the tickerChanged event
     * also happen on Enter.
     */
    private void tickerFactorActionPerformed(ActionEvent evt) {
        ((JTextField)evt.getSource()).getInputVerifier().verify((JComponent) evt.getSource());
    }

    /**
     * Fires on user clicks only; the setSelected call in displayCurrentInitializerSettings does
     * not trigger it.
     */
    private void startTimerActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "timerstart",
                startTimer.isSelected()?"enabled":"disabled");
    }
}
