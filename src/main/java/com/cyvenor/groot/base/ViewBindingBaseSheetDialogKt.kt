package com.cyvenor.groot.base
