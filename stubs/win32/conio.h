/* Stand-in for Windows on Linux: the part of <conio.h> that src/main/native uses. */
#ifndef SFC_STUB_CONIO_H
#define SFC_STUB_CONIO_H

int _getch(void);
int _putch(int c);
int _kbhit(void);
int _ungetch(int c);

#endif
