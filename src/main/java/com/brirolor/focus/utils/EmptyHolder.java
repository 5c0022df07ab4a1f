/*
 * Declares an empty package-private class with no members.
 */
package com.brirolor.focus.utils;

class EmptyHolder {}
