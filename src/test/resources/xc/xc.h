/* The device's register declarations that the generated Timer2 code uses, in the form its
   compiler's xc.h gives them: for a syntax check of that code with gcc. */
extern volatile unsigned char TMR2;
extern volatile unsigned char PR2;
extern volatile struct { unsigned T2CKPS:2; unsigned TMR2ON:1; unsigned T2OUTPS:4; } T2CONbits;
extern volatile struct { unsigned TMR1IF:1; unsigned TMR2IF:1; } PIR1bits;
extern volatile struct { unsigned TMR1IE:1; unsigned TMR2IE:1; } PIE1bits;
