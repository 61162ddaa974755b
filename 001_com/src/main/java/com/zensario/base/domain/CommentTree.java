/*
 * Turns a flat comment list into a two-level view. Each reply gets its direct parent set and is
 * attached to the top-level comment at the head of its thread. Comments with no parent id become
 * the roots. count is the size of the whole input, not only of the roots.
 */
package com.zensario.base.domain;

import com.zensario.model.Model;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/***
 * ns: com.zensario.base.domain.CommentTree
 */
public final class CommentTree {
	private int count;
	private List<Comment> roots;
	
	CommentTree(List<Comment> comments){
		// Collectors.toMap throws IllegalStateException if two comments share an id.
		final Map<String, Comment> commentsById = comments.stream()
			.collect(Collectors.toMap(Model::getId, (comment) -> comment));
		
		// replies are collected on the top-level comment of their thread
		Comment root = null;
		for(Comment comment : comments){
			String parentId = comment.getParentId();
			if(parentId == null){
				continue;
			}
			
			// A reply whose parent is not in the list is attached nowhere; because it has a parent
			// id, it is not a root either.
			if(commentsById.containsKey(parentId)){
				Comment parent = commentsById.get(parentId);
				comment.setParent(parent);
				root = findRoot(commentsById, parent);
				root.addReply(comment);
			}
		}
		
		count = comments.size();
		roots = comments.stream()
			.filter((comment) -> {
				return comment.getParentId() == null;
			})
			.collect(Collectors.toList());
	}
	
	private static Comment findRoot(Map<String, Comment> commentsById, Comment comment){
		String parentId = comment.getParentId();
		// Walks up until a parent id is null or unknown; for example, C under B under A returns A.
		while(parentId != null && commentsById.containsKey(parentId)){
			comment = commentsById.get(parentId);
			parentId = comment.getParentId();
		}
		
		return comment;
	}
	
	public final int getCount(){
		return this.count;
	}
	
	public final List<Comment> getRoots(){
		return this.roots;
	}
}
