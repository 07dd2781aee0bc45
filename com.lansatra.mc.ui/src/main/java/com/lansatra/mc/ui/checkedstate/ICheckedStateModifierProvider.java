package com.lansatra.mc.ui.checkedstate;

/**
 * Both stores and tells checked states.
 */
public interface ICheckedStateModifierProvider extends ICheckedStateProvider, ICheckedStateModifier {
}
