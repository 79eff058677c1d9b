package com.garnomex.commonbiz.model;

public class GroupWork {
}
