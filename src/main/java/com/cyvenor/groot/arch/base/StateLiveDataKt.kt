package com.cyvenor.groot.arch.base
