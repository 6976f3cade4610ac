// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What a data collector collected: resources and the relationships between them
 */
public class ExUnoCollectionResult implements ICollectionResult {
    private ArrayList<IResource> resources = new ArrayList<IResource>();
    private ArrayList<IRelationship> relationships = new ArrayList<IRelationship>();

    public void addResource(IResource resource) {
        resources.add(resource);
    }

    public void addRelationship(IRelationship relationship) {
        relationships.add(relationship);
    }

    public ArrayList<IResource> getResources() { return resources; }

    public boolean hasResource(String uniqueId) {
        return getResourceById(uniqueId) != null;
    }

    public IResource getResourceById(String uniqueId) {
        for (IResource resource : resources) {
            if (resource.getUniqueId().equals(uniqueId)) {
                return resource;
            }
        }
        return null;
    }

    public Set<String> getResourceTypes() {
        Set<String> types = new LinkedHashSet<String>();
        for (IResource resource : resources) {
            types.add(resource.getType());
        }
        return types;
    }

    public ArrayList<IResource> getResourcesOfType(String type) {
        ArrayList<IResource> output = new ArrayList<IResource>();
        for (IResource resource : resources) {
            if (resource.getType().equals(type)) {
                output.add(resource);
            }
        }
        return output;
    }

    public ArrayList<IRelationship> getRelationships() { return relationships; }

    public ArrayList<IRelationship> getRelationships(String uniqueId) {
        ArrayList<IRelationship> output = new ArrayList<IRelationship>();
        for (IRelationship relationship : relationships) {
            if (relationship.getResourceOneId().equals(uniqueId) || relationship.getResourceTwoId().equals(uniqueId)) {
                output.add(relationship);
            }
        }
        return output;
    }

    public boolean hasRelationship(IRelationship relationship) {
        return relationships.contains(relationship);
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder("Collection result: " + resources.size() + " resources, " + relationships.size() + " relationships");
        for (IResource resource : resources) {
            output.append("\n").append(resource);
            for (IRelationship relationship : getRelationships(resource.getUniqueId())) {
                output.append("\n  Relationship ").append(relationship);
            }
        }
        return output.toString();
    }
}
