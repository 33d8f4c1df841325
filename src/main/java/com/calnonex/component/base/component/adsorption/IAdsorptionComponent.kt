/*
 * An empty marker interface with no members to implement.
 */
package com.calnonex.component.base.component.adsorption

interface IAdsorptionComponent
