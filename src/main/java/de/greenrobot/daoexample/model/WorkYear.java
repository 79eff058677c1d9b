/*
 * Holds one WorkMonth per calendar month of a year. Callers fetch a month through its named getter
 * or through getWorkMonth, which maps a two-digit month string to that getter. Getters and setters
 * store and return the WorkMonth references directly, and any month left unset reads as null.
 */
package de.greenrobot.daoexample.model;

public class WorkYear {

    /**
     * Jan : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     * Feb : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     * Mar : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     * Apr : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     * May : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     * Jun : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     * Jul : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     * Aug : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     * Sep : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     * Oct : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     * Nov : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     * Dec : {"total_comments":0,"total_likes":0,"total_posts":0,"total_votes":0}
     */

    private WorkMonth Jan;
    /**
     * The twelve fields use capitalized month abbreviations that match the keys in the sample
     * above. Each stays null until its setter runs.
     */
    private WorkMonth Feb;
    private WorkMonth Mar;
    private WorkMonth Apr;
    private WorkMonth May;
    private WorkMonth Jun;
    private WorkMonth Jul;
    private WorkMonth Aug;
    private WorkMonth Sep;
    private WorkMonth Oct;
    private WorkMonth Nov;
    private WorkMonth Dec;

    public WorkMonth getJan() {
        return Jan;
    }

    public void setJan(WorkMonth Jan) {
        this.Jan = Jan;
    }

    public WorkMonth getFeb() {
        return Feb;
    }

    public void setFeb(WorkMonth Feb) {
        this.Feb = Feb;
    }

    public WorkMonth getMar() {
        return Mar;
    }

    public void setMar(WorkMonth Mar) {
        this.Mar = Mar;
    }

    public WorkMonth getApr() {
        return Apr;
    }

    public void setApr(WorkMonth Apr) {
        this.Apr = Apr;
    }

    public WorkMonth getMay() {
        return May;
    }

    public void setMay(WorkMonth May) {
        this.May = May;
    }

    public WorkMonth getJun() {
        return Jun;
    }

    public void setJun(WorkMonth Jun) {
        this.Jun = Jun;
    }

    public WorkMonth getJul() {
        return Jul;
    }

    public void setJul(WorkMonth Jul) {
        this.Jul = Jul;
    }

    public WorkMonth getAug() {
        return Aug;
    }

    public void setAug(WorkMonth Aug) {
        this.Aug = Aug;
    }

    public WorkMonth getSep() {
        return Sep;
    }

    public void setSep(WorkMonth Sep) {
        this.Sep = Sep;
    }

    public WorkMonth getOct() {
        return Oct;
    }

    public void setOct(WorkMonth Oct) {
        this.Oct = Oct;
    }

    public WorkMonth getNov() {
        return Nov;
    }

    public void setNov(WorkMonth Nov) {
        this.Nov = Nov;
    }

    public WorkMonth getDec() {
        return Dec;
    }

    public void setDec(WorkMonth Dec) {
        this.Dec = Dec;
    }

    /**
     * Maps a zero-padded month number to a getter: for example, "03" goes to getMar and "12" to
     * getDec. Matching is exact string equality, so "3", " 03" or "Mar" fall through to the
     * default. A null month throws NullPointerException, because a switch on a null String does.
     */
    public WorkMonth getWorkMonth(String month) {
        switch (month) {
            case "01":
                return getJan();
            case "02":
                return getFeb();
            case "03":
                return getMar();
            case "04":
                return getApr();
            case "05":
                return getMay();
            case "06":
                return getJun();
            case "07":
                return getJul();
            case "08":
                return getAug();
            case "09":
                return getSep();
            case "10":
                return getOct();
            case "11":
                return getNov();
            case "12":
                return getDec();
            // Returns null for any unrecognized string, the same result as a recognized month
            // whose field was never set. Callers therefore cannot tell the two cases apart from
            // the return value alone.
            default:
                return null;
        }
    }
}
