package com.garnomex.commonbiz.service.user.request;

//展位元素
public class UserPlaceholder {
}
