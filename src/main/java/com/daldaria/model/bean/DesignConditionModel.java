/*
 * Filter options stored by LiteOrm in the design_model table: lists of skills, cities and
 * companies, each held as a code and name pair.
 */
package com.daldaria.model.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;

@Table("design_model")
public class DesignConditionModel implements Serializable {
    /**
     * With BY_MYSELF the code supplies the key. Every instance keeps id 0, so all instances map to
     * the same primary key.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    public long id = 0;
    public ArrayList<Skill> skills;
    public ArrayList<City> citys;
    public ArrayList<Company> companys;

    /**
     * Constructor order is code first, then name, which is the reverse of the field order.
     */
    public static class Skill implements Serializable {

        public String skillName;
        public String skillCode;

        public Skill(String skillCode, String skillName) {
            this.skillCode = skillCode;
            this.skillName = skillName;
        }
    }

    public static class City implements Serializable {

        public String cityCode;
        public String cityName;

        /**
         * Takes the code first and then the display name.
         */
        public City(String cityCode, String cityName) {
            this.cityCode = cityCode;
            this.cityName = cityName;
        }
    }

    /**
     * 设计公司
     */
    public static class Company implements Serializable{
        public String companyId;
        public String companyName;

        /**
         * Takes the id first and then the name.
         */
        public Company(String companyId, String companyName) {
            this.companyId = companyId;
            this.companyName = companyName;
        }
    }

}
