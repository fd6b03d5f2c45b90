package com.cyvenor.groot.im.ext
