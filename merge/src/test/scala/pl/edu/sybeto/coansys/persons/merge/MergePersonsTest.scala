/*
 * Writes documents, persons and a project as Hadoop sequence files of Text keys and protobuf bytes
 * in a temporary directory, runs MergePersons.main over them on a local Spark master, then reads
 * the output part files back and checks the person ids. The arguments to main go in this order:
 * documents, persons, person output, projects, project output. The expected new ids are computed
 * here with the stateless id service and the default URL base, from each document id, author
 * position and author name.
 */
package pl.edu.sybeto.coansys.persons.merge

import java.io.File
import java.nio.file.Files

import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.Path
import org.apache.hadoop.io.{BytesWritable, SequenceFile, Text}
import org.junit.Assert.assertEquals
import org.junit.Test
import pl.edu.sybeto.coansys.id.service.{IdToExternalURLWithBaseURL, StatelessIdServiceImplementation}
import pl.edu.sybeto.coansys.models.DocumentProtos.{Author, DocumentWrapper}
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper

import scala.collection.JavaConverters._

/** Runs main on Spark local over sequence files written with the models. */
class MergePersonsTest {

  private val conf = new Configuration()

  /**
   * Keys become Text and values BytesWritable, and the path string is returned so it can go
   * straight into the argument array.
   */
  private def write(file: File, records: Seq[(String, Array[Byte])]): String = {
    val writer = SequenceFile.createWriter(conf, SequenceFile.Writer.file(new Path(file.toURI)),
      SequenceFile.Writer.keyClass(classOf[Text]), SequenceFile.Writer.valueClass(classOf[BytesWritable]))
    records.foreach { case (k, v) => writer.append(new Text(k), new BytesWritable(v)) }
    writer.close()
    file.getPath
  }

  private def read(dir: File): Map[String, Array[Byte]] =
    // Only files named part- are read, so other files in the output directory are ignored; a key
    // found in two parts keeps the last value in toMap.
    dir.listFiles().filter(_.getName.startsWith("part-")).flatMap { part =>
      val reader = new SequenceFile.Reader(conf, SequenceFile.Reader.file(new Path(part.toURI)))
      val (k, v) = (new Text(), new BytesWritable())
      // reader.next refills the same k and v objects, so each pair is copied to a String and fresh
      // bytes before the next call; takeWhile stops at the end of the file.
      val out = Iterator.continually(reader.next(k, v)).takeWhile(identity).map(_ => (k.toString, v.copyBytes())).toList
      reader.close()
      out
    }.toMap

  private def doc(id: String, personIds: String*): (String, Array[Byte]) = {
    val b = DocumentWrapper.newBuilder().setRowId(id)
    // Each author's position is its index, so doc("d2", "x", "p2") puts p2 at position 1, which
    // matches newId("d2", 1, "p2") below.
    personIds.zipWithIndex.foreach { case (p, i) =>
      b.getDocumentMetadataBuilder.getBasicMetadataBuilder.addAuthor(
        Author.newBuilder().setKey(id + "#" + i).setName("Author " + p).setCurrentPersonId(p).setPositionNumber(i))
    }
    (id, b.build.toByteArray)
  }

  private def person(id: String): (String, Array[Byte]) = {
    val b = PersonWrapper.newBuilder().setRowId(id)
    b.getPersonMetadataBuilder.setKey(id).addName("Name of " + id)
    (id, b.build.toByteArray)
  }

  @Test
  def mainRewritesPersonIdsInPersonsAndProjects(): Unit = {
    val dir = Files.createTempDirectory("merge").toFile
    val project = ProjectWrapper.newBuilder().setRowId("pr1")
    project.getProjectMetadataBuilder.setKey("pr1").setPersonCoordinatorId("p1").addPersonParticipantId("p2").addPersonParticipantId("p3")
    val args = Array(write(new File(dir, "docs"), Seq(doc("d1", "p1"), doc("d2", "x", "p2"))),
      write(new File(dir, "persons"), Seq(person("p1"), person("p2"), person("p3"))), new File(dir, "outPersons").getPath,
      write(new File(dir, "projects"), Seq(("pr1", project.build.toByteArray))), new File(dir, "outProjects").getPath)
    System.setProperty("spark.master", "local[2]")
    System.setProperty("spark.ui.enabled", "false")

    MergePersons.main(args)

    val ids = new StatelessIdServiceImplementation
    val urls = new IdToExternalURLWithBaseURL
    // The Author carries only a name, matching doc(), which sets no forenames or surname.
    def newId(docId: String, pos: Int, p: String) = urls.getExternalUrlFromId(ids.generateAuthorPersonId(
      Author.newBuilder().setName("Author " + p).build, docId, pos))
    val (p1, p2) = (newId("d1", 0, "p1"), newId("d2", 1, "p2"))
    // Only the prefix up to the last slash is checked, since the rest is a hex digest.
    assertEquals("http://comac.sybeto.edu.pl/elements/person/", p1.substring(0, p1.lastIndexOf('/') + 1))

    val persons = read(new File(args(2))).mapValues(PersonWrapper.parseFrom)
    // p3 is in no document, so it keeps its old id; x has no person record and so produces no
    // entry.
    assertEquals(Set(p1, p2, "p3"), persons.keySet)
    assertEquals(p1, persons(p1).getPersonMetadata.getKey)
    assertEquals("Name of p1", persons(p1).getPersonMetadata.getName(0))
    assertEquals("p3", persons("p3").getRowId)

    val projects = read(new File(args(4))).mapValues(ProjectWrapper.parseFrom)
    val pm = projects("pr1").getProjectMetadata
    assertEquals(p1, pm.getPersonCoordinatorId)
    assertEquals(List(p2, "p3"), pm.getPersonParticipantIdList.asScala.toList)
  }
}
