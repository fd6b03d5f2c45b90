package com.cyvenor.groot.im.ui
