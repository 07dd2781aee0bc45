package com.lansatra.console.notification;

import com.lansatra.console.attribute.AttributeName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A bag of rules, with methods for adding, removing, and checking if a rule
 * exists in the bag.
 */
public class NotificationRuleBag {

    
    // Map key AttributeName -> Value List of NotificationRule.
    private Map m_rules = new HashMap();
    
    /**
     * Returns all registered rules.
     * 
     * @return all registered rules.
     */
    public List getAllRegisteredRules() {
        // Order across attributes follows the HashMap and is not fixed.
        return NotificationToolkit.flatten(m_rules.values());
    }
    
    /**
     * Returns the list of registered notification rules that apply to the given attribute.
     * 
     * @param name the AttributeName.
     */
    public List getRegisteredRulesFor(AttributeName name) {
        // Hands out the internal list, so changes made by the caller alter the bag. Returns null
        // when no rule is registered for the name.
        return (List)m_rules.get(name);
    }
    
    /**
     * Removes the given notification rule, based on the trigger attribute name.
     * 
     * @param r the rule to remove, if it is present.
     */
    public void unregisterNotificationRule(NotificationRule r) {
        
        if (r == null || r.getTrigger() == null || r.getTrigger().getAttributeName() == null) {
            // Nothing to unregister.
            return;
        }
        
        List ruleList = (List)m_rules.get(r.getTrigger().getAttributeName());
        if (ruleList != null) {
            ruleList.remove(r); // NB: We use equals here!!

            // Also remove list if zero.
            if (ruleList.isEmpty()) {
                // Dropping the emptied list keeps lookups returning null, not an empty list, for
                // names with no rules.
                m_rules.remove(r.getTrigger().getAttributeName());
            }
        }
        
        
    }
    
    /**
     * Registered the given notification rule.
     * 
     * @param r the rule to add.
     */
    public void registerNotificationRule(NotificationRule r) {
        
        // Assertions run only when enabled. Without them an equal rule can be added twice, and
        // each unregister call then removes one copy. With them on, a null rule fails inside
        // contains before the check below.
        assert(!contains(r));
        
        assert(r != null && r.getTrigger() != null && r.getTrigger().getAttributeName() != null);
                
        List rulesList = (List)m_rules.get(r.getTrigger().getAttributeName());
        if (rulesList == null) {
            
            // Make a new list for this particular attribute.
            rulesList = new LinkedList();
            m_rules.put(r.getTrigger().getAttributeName(), rulesList);
            
        }
        
        rulesList.add(r); // NB: We use equals here!!
        
    }
    
    /**
     * Returns <code>true</code> iff the notification rule given is
     * contained in this bag. We use {@link NotificationRule#equals(Object)}
     * to determine containment.
     * 
     * @param rule the rule to check
     * @return <code>true</code> iff the rule is found.
     */
    public boolean contains(NotificationRule rule) {
        
        if (!rule.hasTrigger()) {
            return false;
        }
        
        List rulesList = getRegisteredRulesFor(rule.getTrigger().getAttributeName());
        if (rulesList == null) {
            return false;
        }

        return rulesList.contains(rule); // NB: We use equals here!!
    }
    
}
