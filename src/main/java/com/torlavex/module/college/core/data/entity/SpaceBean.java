/*
 * Empty data class with no fields or methods, so it carries no values.
 */
package com.torlavex.module.college.core.data.entity;

public class SpaceBean
{
}
