<#-- Timer2 source: one init function for each initializer, and the interrupt handler where the
     interrupt is used. Rendered from the mode's data model (model), the module's registers
     (moduleData) and the module name (moduleName). -->
<#assign n = model.instanceNumber>
<#assign prescalers = moduleData.getSettingByAlias("TCKPS").options>
<#assign postscalers = moduleData.getSettingByAlias("TOUTPS").options>
#include <xc.h>
#include "${moduleName?lower_case}.h"

<#list model.initializers as init>
/* Timer period ${init.getAdditionalSettingOption("period")!}<#if init.comment?has_content>: ${init.comment?replace("*/", "* /")?replace("\n", " ")}</#if> */
void ${init.name}(void)
{
    T${n}CONbits.T${n}CKPS = ${prescalers?seq_index_of(init.getOptionByAlias("TCKPS"))};
    T${n}CONbits.T${n}OUTPS = ${postscalers?seq_index_of(init.getOptionByAlias("TOUTPS"))};
    TMR${n} = ${init.getOptionByAlias("TMR")};
    PR${n} = ${init.getOptionByAlias("PR")};
    PIR1bits.TMR${n}IF = 0;
<#if model.useInterrupt>
    PIE1bits.TMR${n}IE = 1;
</#if>
    T${n}CONbits.TMR${n}ON = ${(init.getAdditionalSettingOption("timerstart")! == "enabled")?then(1, 0)};
}

</#list>
<#if model.useInterrupt>
void ${moduleName}_ISR(void)
{
    static volatile unsigned int CountCallBack = 0;

    PIR1bits.TMR${n}IF = 0;
    if (++CountCallBack >= ${model.tickerFactor})
    {
        ${moduleName}_CallBack();
        CountCallBack = 0;
    }
}

void ${moduleName}_CallBack(void)
{
    /* Add the code to run every ${model.tickerFactor} interrupts here. */
}
</#if>
