/*
 * Empty class with no fields or methods.
 */
package com.zalsanex.smcommunity.model;

public class FlowVo {}
