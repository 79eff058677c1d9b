package com.garnomex.commonbiz.model.comic;

public class ComicCover {
}
