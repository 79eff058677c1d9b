package com.garnomex.commonbiz.permission
