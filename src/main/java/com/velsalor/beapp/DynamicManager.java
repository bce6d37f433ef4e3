/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.velsalor.beapp;

public class DynamicManager
{
}
