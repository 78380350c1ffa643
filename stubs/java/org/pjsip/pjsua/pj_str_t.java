package org.pjsip.pjsua;

/**
 * Stand-in for pjsip's Java binding (not to be had): a pjsip string.
 */
public class pj_str_t {
    private final String value;

    public pj_str_t(String value) {
        this.value = value;
    }

    public String getPtr() {
        return value;
    }
}
