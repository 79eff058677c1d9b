package de.greenrobot.daoexample.model;

public class PostCore {
}
