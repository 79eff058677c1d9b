package com.calvito.bcywebview.base.applog.logobject.alert;

/**
 * The pop-up banner's show event: the banner's id (its md5).
 */
public class AlertShowObject {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
