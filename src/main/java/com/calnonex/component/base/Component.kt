/*
 * Marker type with no members, extended by module service contracts such as ComponentConfig,
 * FilterRenderer and StaticEditRenderer.
 */
package com.calnonex.component.base

interface Component
