package com.oracle.jflow.support;

import com.oracle.jflow.ir.FieldEscapeAnalysis;
import com.oracle.jflow.util.Utils;

import java.util.List;
import java.util.Objects;

import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.JFlowClassNode;

/**
 * As well as directly representing the ASM ClassNode the ClassInfo is used as a handle for caching info about method
 * and field nodes that are derived from the class.
 */
public class ClassInfo extends JFlowClassNode {

    /**
     * Computed on first request and then reused; null means not yet computed.
     */
    private FieldNode [] privateObjectInstanceNonEscapingFields;
    private ClassInfo next;
    private final Environment env;

    ClassInfo(Environment env){
        this.env = env;
    }


    public String getName() {
        return super.name;
     }
     
     public String getSuperName() {
         return super.superName;
      }

     public List<String> getInterfaces() {
          return super.interfaces;
       }

     public List<MethodInfo> getMethods() {
          return (List) super.methods;
       }
     public List<FieldNode> getFields() {
		return super.fields;
	}
     
     public FieldNode [] getPrivateObjectInstanceNonEscapingFields(){
    	 // If the analysis returns null the value is not cached and the analysis runs again on the
    	 // next call. The same array is handed to every caller.
    	 if(privateObjectInstanceNonEscapingFields ==null){
    		 privateObjectInstanceNonEscapingFields = FieldEscapeAnalysis.getPrivateObjectInstanceNonEscapingFields(this, env);    		 
    	 }
    	 return privateObjectInstanceNonEscapingFields;    	
     }


     public void setNext(ClassInfo next){
    	 this.next = next;
     }

     public ClassInfo getNext(){    	 	
    	 return this.next;     	 
     }
     
     /**
      * Locates a field ASM FieldNode of this info by field name or null if no name match
      * is located
      * @param fieldName field name to find
      * @return  an ASM FieldNode or null if no such field of this info exists
      */
     public FieldNode findFieldNode(String fieldName){
    	 // Declared fields are searched first, so a field declared here wins over an inherited one
    	 // of the same name.
    	 for(FieldNode fieldNode: this.getFields()){
    		 if(fieldNode.name.equals(fieldName)){
    			 return fieldNode;
    		 }
    	 }
    	 // check inherited
    	 List<FieldNode> allFields = Utils.getAllFields(this, env);
    	 for(FieldNode fieldNode: allFields){
    		 if(fieldNode.name.equals(fieldName)){
    			 return fieldNode;
    		 }
    	 }
    	return null;
     }

 	@Override
 	protected org.objectweb.asm.tree.JFlowClassNode.JFlowMethodNode createNewMethodNode(
 			int access, String name, String desc, String signature,
 			String[] exceptions) {
 		// Every method node built for this class is a MethodInfo tied to this class and env.
 		return new MethodInfo(access, name, desc, signature, exceptions, this, env);
 	}

 	@Override
 	public void visitEnd() {
 		super.visitEnd();
 		// The methods hold their instructions only once the whole class is read, so the
 		// synthetic access calls of a nested class are patched here.
 		if(Utils.isNestedClass(super.name)){
 			for (MethodInfo mi : getMethods()) {
 				BytecodeUtils.patchSyntheticAccessMethodCalls(mi, env);
 			}
 		}
 	}
     
    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public boolean equals(Object other) {
       if (other instanceof ClassInfo) {
          // Equality is by internal class name only.
          return  ((ClassInfo) other).name.equals(this.name);
       }
       return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }



}
