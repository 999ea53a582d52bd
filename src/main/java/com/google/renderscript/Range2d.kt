/*
 * Declares Range2d as an empty class with no properties or methods.
 */
package com.google.renderscript

class Range2d
