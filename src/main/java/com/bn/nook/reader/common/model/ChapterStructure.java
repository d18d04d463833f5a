/*
 * Builds and prints a chapter tree on demand from Book's flat chapter names, where the number of
 * leading spaces in a name is its depth. printTree makes a root with index -1 and level 0;
 * dumpTree prints a node, explores it to create its direct children and recurses into each, depth
 * first. Book's chapter names must already be loaded, since exploring reads that array.
 */
package com.bn.nook.reader.common.model;

import java.util.Vector;

public class ChapterStructure {

    private static class ChapterNode {

        /**
         * -1 until explore runs; afterwards the number of direct children found.
         */
        int childCount = -1;
        int level = -1;
        String name;
        int index = -1;
        private Vector<ChapterNode> children = new Vector<ChapterNode>();

        ChapterNode() {
            name = null;
            index = -1;
            level = 0;
        }

        ChapterNode(String name, int index, int level) {
            this.name = name;
            this.index = index;
            this.level = level;
        }

        public Vector<ChapterNode> getChildren() {
            return children;
        }

        public String getName() {
            return name;
        }

        // iterate the node level and explore the level.
        synchronized void explore() {
            // Scans the names after this node, adding those exactly one level deeper and skipping
            // deeper ones, until a name at this level or shallower ends the run; e.g. names " A",
            // "  A1", " B" give the root children A and B, and A the child A1, while a first name
            // with no leading spaces gives the root no children. childCount marks the node
            // explored, so later calls do nothing.
            if (childCount < 0) //not explored yet
            {
                int ccount = 0;
                for (int i = index + 1; i < Book.getInstance().getChapterNames().length; i++) {
                    int lev = getChapterLevel(i);
                    if (lev == level + 1) { // a direct child
                        ccount++;
                        ChapterNode child = new ChapterNode(Book.getInstance().getChapterNames()[i], i, lev);
                        children.add(child);
                    } else if (lev <= level + 1) //end of children of this node
                    {
                        break;
                    }
                }
                childCount = ccount;
            }
        }

        // count how many preceding spaces, they mean the level
        int getChapterLevel(int index) {
            // For example "  A1" gives 2 and "   " gives 3; a tab or any other character ends the
            // count.
            int level = 0;
            String chapName = Book.getInstance().getChapterNames()[index];
            int len = chapName.length();
            for (int i = 0; i < len; i++) {
                if (chapName.charAt(i) == ' ') {
                    level++;
                } else {
                    return level;
                }
            }
            return level;
        }
    }

    /**
     * A node whose name is null is printed as the root; other names are trimmed of their depth
     * spaces for output.
     */
    public void dumpTree(ChapterNode cn) {
        if (cn != null) {
            String name = cn.getName();
            if (name == null) {
                System.out.println("ROOT NODE");
            } else {
                System.out.println("CHAPTER NAME: " + name.trim());
            }
            cn.explore(); //load leaves into these nodes
            Vector<ChapterNode> vcn = cn.getChildren();
            int size = vcn.size();
            for (int i = 0; i < size; i++) {
                ChapterNode c = vcn.elementAt(i);
                dumpTree(c);
            }
        }
    }

    public void printTree() {
        ChapterNode root = new ChapterNode();
        dumpTree(root);
    }
}
