/*
 * Holds four integer status codes numbered zero through three, as interface constants.
 */
package app.buildinfo.state;

/**
 * @describe 定义状态码
 */

public interface StateCodes {
    /**
     * Each field is implicitly public, static and final.
     */
    int CODE_ZERO =0;
    int CODE_ONE =1;
    int CODE_TWO =2;
    int CODE_THREE =3;
}
