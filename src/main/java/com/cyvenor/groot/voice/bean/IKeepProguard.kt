package com.cyvenor.groot.voice.bean

interface IKeepProguard
