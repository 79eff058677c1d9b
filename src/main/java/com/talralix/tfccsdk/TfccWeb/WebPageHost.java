package com.talralix.tfccsdk.TfccWeb;

/**
 * The screen that hosts a TFCC web page: the page's module asks it to open another page or to set its title.
 */
public interface WebPageHost {
    void openPage(String pageUrl, String pageTitle, String bgColor);

    /** 0 when the title is shown, 1 when there is no title bar or no title. */
    int setTitleText(String title);
}
