/*
 * Persisted search token whose name is stored in lower case, looked up or created by name.
 */
package com.zensario.search;

import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.Model;

import java.util.List;

public class IndexToken extends Model {
	
	private static final long serialVersionUID = 5129697428400391715L;

	/**
	 * Takes the first row whose NAME equals the given string; if there is none, builds and saves a
	 * new token before returning it.
	 */
	static IndexToken findOrCreate(String name) {
		List<IndexToken> result = ModelDao.findAllWhere(IndexToken.class, Condition.fromPairs("NAME", name));
		
		IndexToken token = result.isEmpty() ? null : result.get(0);
		
		if(token == null) {
			token = new IndexToken(name);
			
			token.save();
		}
		
		return token;
	}
	
	private String name;
	
	public IndexToken() {
		super();
	}

	IndexToken(String name) {
		this.name = name.toLowerCase();
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Names of up to 100 characters are indexable; 101 or more are not.
	 */
	boolean isIndexable() {
		if(this.name.length() < 101) return true;
		
		return false;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
