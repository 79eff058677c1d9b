package com.garnomex.commonbiz.model.comic;

public class ComicCompanyInfo {
}
