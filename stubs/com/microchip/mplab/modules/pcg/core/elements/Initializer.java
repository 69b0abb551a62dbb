// Stand-in for the code generator host's API (not the host's own code): a named set of register
// settings that becomes one init function in the generated code.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Initializer {

    private String name;
    private String comment = "";
    private final List<Setting> settings = new ArrayList<>();
    private final Map<String, String> additionalSettings = new LinkedHashMap<>();

    public Initializer(String name) {
        this.name = name;
    }

    public static String getInitializerUniqueName(String name, List<Initializer> initializers) {
        String unique = name;
        for (int i = 1; nameTaken(unique, initializers); i++) {
            unique = name + i;
        }
        return unique;
    }

    private static boolean nameTaken(String name, List<Initializer> initializers) {
        return initializers.stream().anyMatch(init -> init.getName().equals(name));
    }

    public void add(Register register) {
        settings.addAll(register.getSettings());
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setOption(String settingName, String option) {
        set(find(settingName, Setting::getName), option);
    }

    public String getOption(String settingName) {
        return get(find(settingName, Setting::getName));
    }

    public void setOptionByAlias(String alias, String option) {
        set(find(alias, Setting::getAlias), option);
    }

    public String getOptionByAlias(String alias) {
        return get(find(alias, Setting::getAlias));
    }

    private Setting find(String key, Function<Setting, String> field) {
        return settings.stream().filter(setting -> field.apply(setting).equals(key)).findFirst().orElse(null);
    }

    private static void set(Setting setting, String option) {
        if (setting != null) {
            setting.setOption(option);
        }
    }

    private static String get(Setting setting) {
        return setting == null ? null : setting.getOption();
    }

    public void setAdditionalSetting(String name, String option) {
        additionalSettings.put(name, option);
    }

    public String getAdditionalSettingOption(String name) {
        return additionalSettings.get(name);
    }

    public Map<String, String> getAdditionalSettings() {
        return additionalSettings;
    }

    @Override
    public String toString() {
        return name;
    }
}
