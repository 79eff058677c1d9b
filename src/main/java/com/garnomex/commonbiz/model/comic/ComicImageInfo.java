package com.garnomex.commonbiz.model.comic;

public class ComicImageInfo {
}
