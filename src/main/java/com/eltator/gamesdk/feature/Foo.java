/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.eltator.gamesdk.feature;

class Foo {}
