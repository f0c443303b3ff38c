/*
 * Stand-in for the AwesomeValidation library, which no package registry serves: only the style
 * this app uses. See README.md.
 */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
