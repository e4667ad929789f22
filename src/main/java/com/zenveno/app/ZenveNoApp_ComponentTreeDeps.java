/*
 * Empty final class with no members, fields or methods at all.
 */
package com.zenveno.app;

public final class ZenveNoApp_ComponentTreeDeps {
}
