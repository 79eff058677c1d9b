/*
 * Bundles up to three MainWork items with a date string, an int type and a WorkMonth to form one
 * grouped row; any of the three slots may stay null.
 */
package de.greenrobot.daoexample.model;

public class NativeMainWork {
    /**
     * The three slots are separate fields, so a row holding one or two items leaves the rest null.
     */
    private MainWork oneMainWork;
    private MainWork twoMainWork;
    private MainWork threeMainWork;
    private String time;//日期
    /**
     * Defaults to 0 when never set; this class gives no meaning to its values.
     */
    private int type;
    private WorkMonth workMonth;

    public MainWork getOneMainWork() {
        return oneMainWork;
    }

    public void setOneMainWork(MainWork oneMainWork) {
        this.oneMainWork = oneMainWork;
    }

    public MainWork getTwoMainWork() {
        return twoMainWork;
    }

    public void setTwoMainWork(MainWork twoMainWork) {
        this.twoMainWork = twoMainWork;
    }

    public MainWork getThreeMainWork() {
        return threeMainWork;
    }

    public void setThreeMainWork(MainWork threeMainWork) {
        this.threeMainWork = threeMainWork;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public WorkMonth getWorkMonth() {
        return workMonth;
    }

    public void setWorkMonth(WorkMonth workMonth) {
        this.workMonth = workMonth;
    }
}
