package com.cyvenor.groot.base.mqtt
