/*
 * Empty class with no fields or methods.
 */
package com.zalsanex.smcommunity.dao;

public class CustomMigration {}
