/*
 * An empty class: it declares no fields, methods or behaviour.
 */
package com.torrovik.flyex.helpfullInfo;

public class FearfullFlyingTipsFragment {
}
