/*
 * A Spark job that reads documents, persons and projects from sequence files of id to protobuf
 * bytes. It builds a mapping from each author's current person id to an id generated from the
 * document and the author's position. It then rewrites person records and the person references in
 * projects to those generated ids. The mapping is built first and cached. The persons pass and the
 * projects pass both read it, and each writes its own output sequence file.
 */
package pl.edu.sybeto.coansys.persons.merge

import org.apache.hadoop.io.BytesWritable
import org.apache.spark.{SparkContext, SparkConf}
import org.apache.spark.SparkContext._
import org.apache.spark.rdd.RDD
import pl.edu.sybeto.coansys.id.service.{StatelessIdServiceImplementation, IdToExternalURLWithBaseURL}
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper
import collection.JavaConversions._
import scala.collection.mutable.ListBuffer
import org.apache.commons.lang.StringUtils
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper

object MergePersons {

  // Maps each author's current person id to the id generated from the document and author position.
  def createMappingOfOldIdsToNewIds(docs: RDD[(String, Array[Byte])]) = {
    docs
      .flatMap { case (id, bytes) => {
      val idservice: StatelessIdServiceImplementation = new StatelessIdServiceImplementation
      val idtranslator: IdToExternalURLWithBaseURL = new IdToExternalURLWithBaseURL
      val dw: DocumentWrapper = DocumentWrapper.parseFrom(bytes)
      dw.getDocumentMetadata.getBasicMetadata.getAuthorList
        .flatMap(author => {
        val currPersonId = author.getCurrentPersonId
        val pos = author.getPositionNumber
        val pid = idtranslator.getExternalUrlFromId(idservice.generateAuthorPersonId(author, dw.getRowId, pos))
        // Authors with a blank current person id produce no pair. The same old id seen in several
        // documents yields several pairs, one per occurrence.
        if (StringUtils.isNotBlank(currPersonId)) {
          Some((currPersonId, pid))
        } else {
          None
        }
      })
    }
    }
  }

  // Rewrites the row id and key of each person to its new id, keeping the old id when no mapping exists.
  def mergeIdsInPersonWrappers(persons: RDD[(String, Array[Byte])],
                               personIdsTodisambiguatedIds: RDD[(String, (String))]):
  RDD[(String, Array[Byte])] = {
    persons
      .cogroup(personIdsTodisambiguatedIds)
      .filter(x => {
      val (it1, it2) = x._2
      !it1.isEmpty
    }
    )
      .map({ case (id, (it1, it2)) => {
      // Only the first person record under a key is kept.
      val el: PersonWrapper = PersonWrapper.parseFrom(it1.head)
      // When an old id maps to several new ids, only the first is used, and the code does not fix
      // which one that is.
      val id = if (!it2.isEmpty) it2.head else el.getRowId
      val build = el.toBuilder
      build.setRowId(id)
      build.getPersonMetadataBuilder.setKey(id)
      (id, build.build.toByteArray)
    }
    })
  }

  // Replaces old person ids of coordinators and participants in projects with the new ones.
  def mergePersonIdsInProjects(projects: RDD[(String, Array[Byte])],
                               personIdsTodisambiguatedIds: RDD[(String, String)]):
  RDD[(String, Array[Byte])] = {
    // Emits one (personId, projectId) pair for the coordinator and for each non-blank participant.
    // The join then keeps only the ids that have a mapping.
    projects.flatMap({case (id, bytes) => {
      val pw: ProjectWrapper = ProjectWrapper.parseFrom(bytes)
      val li = new ListBuffer[String]
      val pc = pw.getProjectMetadata.getPersonCoordinatorId
      if (StringUtils.isNotBlank(pc)) {
        li += pc
      }
      pw.getProjectMetadata.getPersonParticipantIdList()
        .foreach(x => if (StringUtils.isNotBlank(x)) {
        li += x
      })
      li.map(x => {
        (x, id)
      })
    }})
      .join(personIdsTodisambiguatedIds)
      .map { case (personId, (projectId, newPersonId)) => {
      (projectId, (personId, newPersonId))
    }
    }
      .cogroup(projects).map({case (projectId, (it, bytes)) => {
      val bytea = bytes.head
      if (it.isEmpty) {
        (projectId, bytea)
      } else {
        val pwb = ProjectWrapper.parseFrom(bytea).toBuilder
        val pmb = pwb.getProjectMetadataBuilder
        it.foreach { case (oldPId, newPID) => {
          // The coordinator is matched exactly, while participants are matched ignoring case. For
          // participants [a, b, a] and the mapping a→x, the result is [x, b, x]; the duplicate (a,
          // x) pair from the join finds nothing left to replace.
          if (pmb.hasPersonCoordinatorId && pmb.getPersonCoordinatorId.equals(oldPId)) {
            pmb.setPersonCoordinatorId(newPID)
          }
          for (i <- 0 to pmb.getPersonParticipantIdCount - 1) {
            if (pmb.getPersonParticipantId(i).equalsIgnoreCase(oldPId)) {
              pmb.setPersonParticipantId(i, newPID)
            }
          }
        }}
        (projectId, pwb.build.toByteArray)
      }
    }
    })
  }
  /**
   * Arguments in order: documents input, persons input, persons output, projects input, projects
   * output.
   */
  def main(args: Array[String]) {
    val docFile: String = args(0)
    val personsFile: String = args(1)
    val outPersons: String = args(2)
    val projectsFile: String = args(3)
    val outProjects: String = args(4)
    val conf: SparkConf = new SparkConf().setAppName("Pesons Merge")
    val sc: SparkContext = new SparkContext(conf)
    // copyBytes takes a copy of each record, since Hadoop reuses the writable instance across
    // records.
    val docs: RDD[(String, Array[Byte])] = sc.sequenceFile[String, BytesWritable](docFile)
      .map({ case (key, writable) => (key, writable.copyBytes())})

    val personIdsTodisambiguatedIds = createMappingOfOldIdsToNewIds(docs)
    // Cached because both the persons pass and the projects pass consume this RDD.
    personIdsTodisambiguatedIds.cache()

    val persons: RDD[(String, Array[Byte])] = sc.sequenceFile[String, BytesWritable](personsFile)
      .map({ case (key, writable) => (key, writable.copyBytes())})

    val personsWithMergedIds = mergeIdsInPersonWrappers(persons, personIdsTodisambiguatedIds)
      .map({ case (id, bytes) => (id, new BytesWritable(bytes))})
    personsWithMergedIds.saveAsSequenceFile(outPersons)

    val projects: RDD[(String, Array[Byte])] = sc.sequenceFile[String, BytesWritable](projectsFile)
      .map({ case (key, writable) => (key, writable.copyBytes())})
    mergePersonIdsInProjects(projects, personIdsTodisambiguatedIds)
      .map({ case (id, bytes) => (id, new BytesWritable(bytes))})
      .saveAsSequenceFile(outProjects)
  }
}
