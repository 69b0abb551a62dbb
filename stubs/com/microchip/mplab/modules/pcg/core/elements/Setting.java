// Stand-in for the code generator host's API (not the host's own code): a bit field or value of a
// register, with its name, its alias and, where it has any, the option names it can take.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;

public class Setting {

    private final String name;
    private final String alias;
    private final List<String> options;
    private String option;

    public Setting(String name, String alias, String... options) {
        this.name = name;
        this.alias = alias;
        this.options = List.of(options);
        this.option = options.length > 0 ? options[0] : null;
    }

    Setting copy() {
        Setting copy = new Setting(name, alias, options.toArray(new String[0]));
        copy.option = option;
        return copy;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
