/*
 * Declares twenty-three nineteen-digit code strings as interface fields, which Java makes
 * implicitly public, static and final, so callers read them as CodeConstants.CODE_xx without any
 * instance or implementing class.
 */
package college.item;

/**
 * 通用常量
 */

public interface CodeConstants {

    /**
     * No two constants here share a value, so a string equality check against these fields matches
     * at most one of them.
     */
    String CODE_01 = "1000000000100000100";

    String CODE_02 = "1000000000100000200";

    String CODE_03 = "1000000000100000300";

    String CODE_04 = "1000000000100000400";

    String CODE_05 = "1000000000100000500";

    String CODE_06 = "1000000000100000600";

    String CODE_07 = "1000000000100000700";

    String CODE_08 = "1000000000100000800";

    String CODE_09 = "1000000000100000900";

    String CODE_10 = "1000000000100000121";

    String CODE_11 = "1000000000100000122";

    String CODE_12 = "1000000000100000123";

    String CODE_13 = "1000000000100000124";

    String CODE_14 = "1000000000100000221";

    String CODE_15 = "1000000000100000222";

    String CODE_16 = "1000000000100000321";

    String CODE_17 = "1000000000100000421";

    String CODE_18 = "1000000000100000521";

    String CODE_19 = "1000000000100000621";

    String CODE_20 = "1000000000100000721";

    String CODE_21 = "1000000000100000821";

    String CODE_22 = "1000000000100000921";

    String CODE_23 = "1000000000100000922";

}
