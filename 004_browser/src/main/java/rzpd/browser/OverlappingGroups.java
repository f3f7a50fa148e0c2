package rzpd.browser;

import java.util.Vector;

class OverlappingGroups extends Vector<Cluster> {

  /**
   * Groups overlapping elements into clusters, then raises ranks until no two overlapping elements
   * in a cluster share a rank.
   */
  public static void rankByOverlap(LocusElement[] le) {
    OverlappingGroups clusters = new OverlappingGroups();
    for (int i = 0; i < le.length; i++) {
      for (int j = 0; j < le.length; j++) {
        if (i != j && le[i].overlaps(le[j])) {
          // Each element that overlaps another is clustered once; elements with no overlap are
          // never ranked.
          clusters.add(le[i]);
          break;
        }
      }
    }

    for (int i = 0; i < clusters.size(); i++) {
      for (int j = i + 1; j < clusters.size(); j++) {
        if (clusters.overlaps(clusters.elementAt(i), clusters.elementAt(j))) {
          clusters.elementAt(j).addAll(clusters.elementAt(i));
          clusters.remove(i);
          // the next cluster has moved to index i; compare it from the start
          i--;
          break;
        }
      }
    }

    for (int i = 0; i < clusters.size(); i++) {
      // Each rank call changes at most one element, so it repeats while it reports a change.
      while (clusters.rank(clusters.elementAt(i))) {
        // repeat until no element in the cluster gets re-ranked
      }
    }

  }

  /**
   * Joins the first cluster holding an overlapping member, or else starts a new cluster.
   */
  protected void add(LocusElement le) {
    for (int i = 0; i < size(); i++) {
      Cluster cluster = elementAt(i);
      for (int j = 0; j < cluster.size(); j++) {
        if (cluster.elementAt(j).overlaps(le)) {
          cluster.add(le);
          return;
        }
      }
    }
    Cluster newCluster = new Cluster();
    newCluster.add(le);
    // Resolves to Vector.add(Cluster), not a recursive call.
    add(newCluster);
    return;
  }

  /**
   * Finds the first overlapping pair with equal rank and re-ranks the bigger element, or the
   * second one when the first is not bigger; false when there is none.
   */
  protected boolean rank(Cluster cluster) {
    for (int i = 0; i < cluster.size(); i++) {
      for (int j = i + 1; j < cluster.size(); j++) {
        if (cluster.elementAt(i).getRank() == cluster.elementAt(j).getRank()) {
          if (cluster.elementAt(i).overlaps(cluster.elementAt(j))) {
            if (cluster.elementAt(i).compareLength(cluster.elementAt(j)) > 0) {
              cluster.elementAt(i).rank();
            } else {
              cluster.elementAt(j).rank();
            }
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * True if any element of one cluster overlaps any element of the other.
   */
  protected boolean overlaps(Cluster cluster1, Cluster cluster2) {
    for (int i = 0; i < cluster1.size(); i++) {
      for (int j = 0; j < cluster2.size(); j++) {
        if (cluster1.elementAt(i).overlaps(cluster2.elementAt(j))) {
          return true;
        }
      }
    }
    return false;
  }

}
