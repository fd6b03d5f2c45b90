package com.cyvenor.groot.base

object CLOSE : DismissType
