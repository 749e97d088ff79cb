/*
 * Three int constants, FIRST through THIRD, holding 0, 1 and 2.
 */
package app.college.constants;

public interface ResultCodes {

    int FIRST = 0;
    int SECOND = 1;
    int THIRD = 2;
}
