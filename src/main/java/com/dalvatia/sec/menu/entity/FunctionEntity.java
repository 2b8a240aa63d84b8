/*
 * JPA entity for a function, an action that belongs to one menu, mapped to t_dalvatia_func and
 * exposed through the Function interface. The mapping annotations are on the getters, so Hibernate
 * uses property access. The menu and role links are declared with interface types, and
 * targetEntity names the concrete class for each: the menu through column mid, and the roles
 * through join table fid to rid. Both links load lazily and carry @JsonBackReference, so Jackson
 * leaves them out when it serializes a function. valid is stored as Y or N and written to JSON by
 * BooleanSerializer.
 */
package com.dalvatia.sec.menu.entity;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dalvatia.core.menu.entity.Function;
import com.dalvatia.core.menu.entity.Menu;
import com.dalvatia.core.role.entity.Role;
import com.dalvatia.sec.common.BaseEntity;
import com.dalvatia.sec.role.entity.RoleEntity;
import com.dalvatia.sec.utils.BooleanSerializer;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "t_dalvatia_func")
public class FunctionEntity extends BaseEntity<String> implements Function
{
    private static final long serialVersionUID = 8348826024554098314L;
    protected String id;
    protected String name;
    protected String code;
    protected String icon;
    /**
     * Jackson reads this annotation from the field, while the JPA mapping for valid is on
     * getValid, so the two concerns are configured in different places.
     */
    @JsonSerialize(using = BooleanSerializer.class)
    protected Boolean valid;
    /**
     * A primitive int, so it defaults to 0 when unset. FunctionDao.findByIdInOrderBySortnoAsc
     * sorts by it.
     */
    private int sortno;
    /**
     * Typed as the Menu interface so callers need not know MenuEntity; the targetEntity on getMenu
     * tells Hibernate the concrete class.
     */
    protected Menu menu;
    private List<Role> roles;

    @Override
    public String getCode()
    {
        return code;
    }

    public String getIcon()
    {
        return icon;
    }

    @Id
    @GenericGenerator(name = "systemUUID", strategy = "uuid")
    @GeneratedValue(generator = "systemUUID")
    public String getId()
    {
        return id;
    }

    @Override
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = MenuEntity.class)
    @JoinColumn(name = "mid")
    @JsonBackReference
    public Menu getMenu()
    {
        return menu;
    }

    public String getName()
    {
        return name;
    }

    @ManyToMany(fetch = FetchType.LAZY, targetEntity = RoleEntity.class)
    @JoinTable(name = "T_DALVATIA_ROLE_FUNC ", joinColumns = @JoinColumn(name = "fid"),
            inverseJoinColumns = @JoinColumn(name = "rid"))
    @JsonBackReference
    public List<Role> getRoles()
    {
        return roles;
    }

    public int getSortno()
    {
        return sortno;
    }

    /**
     * The yes_no type stores true as 'Y' and false as 'N'. MenuServiceImpl.getFunctionByMenu
     * relies on this when it compares valid as the string "Y".
     */
    @Type(type = "yes_no")
    public Boolean getValid()
    {
        return valid;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setMenu(Menu menu)
    {
        this.menu = menu;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRoles(List<Role> roles)
    {
        this.roles = roles;
    }

    public void setSortno(int sortno)
    {
        this.sortno = sortno;
    }

    public void setValid(Boolean valid)
    {
        this.valid = valid;
    }
}
