package de.greenrobot.daoexample.model;

/**
 * One item of the older written-works list: a month header (type 0, its WorkMonth) or a novel (type 1).
 */
public class NativeWriteWork {
    private Novel novel;
    private WorkMonth workMonth;
    private int type;

    public Novel getNovel() {
        return novel;
    }

    public void setNovel(Novel novel) {
        this.novel = novel;
    }

    public WorkMonth getWorkMonth() {
        return workMonth;
    }

    public void setWorkMonth(WorkMonth workMonth) {
        this.workMonth = workMonth;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
