package com.cyvenor.groot.arch.mediator

/**
 * Every service interface that should expose to the outside
 * must explicitly to inherit from this sub interface.
 */
interface ICommonService
