<#-- Timer2 header: the prototypes of the functions that template_c.c writes. -->
#ifndef ${moduleName}_H
#define ${moduleName}_H

<#list model.initializers as init>
void ${init.name}(void);
</#list>
<#if model.useInterrupt>
void ${moduleName}_ISR(void);
void ${moduleName}_CallBack(void);
</#if>

#endif
