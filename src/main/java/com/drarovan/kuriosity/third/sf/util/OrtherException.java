/*
 * A checked exception with a message only. The fillInStackTrace override just delegates, so stack
 * traces are recorded as usual.
 */
package com.drarovan.kuriosity.third.sf.util;

public class OrtherException extends Exception{
    public OrtherException(String c) {  
        super(c);  
    }  
    @Override  
    public Throwable fillInStackTrace() {  
        return super.fillInStackTrace();  
    } 
}
