/*
 * Wraps one Integer num__sum that is null until set, so unboxing it may throw.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class ShopBagBean implements Serializable{
    Integer num__sum;

    public Integer getNum__sum(){
        return num__sum;
    }

    public void setNum__sum(Integer num__sum){
        this.num__sum = num__sum;
    }

}
